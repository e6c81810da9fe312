/*
 * This fragment shows a campaign's page details and grows its image out of a rectangle given by
 * the caller. It takes that rectangle's size and screen position as arguments, scales and moves
 * its own image from that rectangle to where layout places it, and fades in the other views. It
 * shares a TicketViewModel with the host activity. It writes the campaign into the create-ticket
 * LiveData and shows a progress bar while the progress LiveData is true. When a Transaction
 * arrives, it plays a zoom sequence and sets the button to hand that transaction back as the
 * activity result. The back key plays the entry animation in reverse and then pops the back stack.
 */
package com.b.lanvora.fragments

import android.animation.Animator
import android.app.Activity
import android.content.Intent
import android.graphics.drawable.AnimatedVectorDrawable
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.AnticipateOvershootInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.transition.TransitionManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.b.lanvora.R
import com.b.lanvora.AppIds.ViewIds
import com.b.lanvora.activities.MyBaseActivity
import com.b.lanvora.model.Campaign
import com.b.lanvora.model.Transaction
import com.b.lanvora.viewmodels.TicketViewModel
import com.google.android.material.button.MaterialButton
import com.squareup.picasso.Picasso

class CampaignDetailFragment : Fragment() {

    /**
     * These are argument keys for the source rectangle. The campaign is stored under the literal
     * key "campaign" instead.
     */
    private val KEY_WIDTH = "width"
    private val KEY_HEIGHT = "height"
    private val KEY_LEFT = "left"
    private val KEY_TOP = "top"

    /**
     * This is the offset from the image's laid-out screen position to the source rectangle's
     * top-left corner. It is set in onPreDraw and read again by animateOutAndClose.
     */
    var leftDelta: Int = 0
    var topDelta: Int = 0

    /**
     * Each factor is the source size divided by the image's laid-out size. For example, a 100 px
     * wide source and a 400 px wide image give 0.25. Both stay 0 until onPreDraw runs.
     */
    var scaleXFactor = 0f
    var scaleYFactor = 0f

    /**
     * These hold the source rectangle from the arguments. onPreDraw declares local width and
     * height, so it reaches these fields through this@CampaignDetailFragment.
     */
    private var width: Int = 0
    private var height: Int = 0

    private var left: Int = 0
    private var top: Int = 0

    private lateinit var model: TicketViewModel

    private var campaign: Campaign? = null

    private lateinit var imageView: ImageView

     companion object {
         /**
          * The keys are instance properties, not constants, so they are read through the new
          * fragment before its arguments are set.
          */
         fun newInstance(
            width: Int,
            height: Int,
            left: Int,
            top: Int,
            campaign: Campaign
        ): CampaignDetailFragment {

            val fragment = CampaignDetailFragment()

            val bundle = Bundle()
            bundle.putInt(fragment.KEY_WIDTH, width)
            bundle.putInt(fragment.KEY_HEIGHT, height)
            bundle.putInt(fragment.KEY_LEFT, left)
            bundle.putInt(fragment.KEY_TOP, top)
            bundle.putSerializable("campaign", campaign)

            fragment.arguments = bundle


            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_create_ticket, container, false)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These views start fully transparent so that the pre-draw listener can fade them in.
        val cv= requireView().findViewById<View>(ViewIds.cv)
        cv.alpha = 0f

        val tvName= requireView().findViewById<TextView>(ViewIds.tvName)
        tvName.alpha = 0f

        val tvCategory= requireView().findViewById<TextView>(ViewIds.tvCategory)
        tvCategory.alpha = 0f

        val tvDesc= requireView().findViewById<TextView>(ViewIds.tvDesc)
        tvDesc.alpha = 0f

        // loadArguments is called only here, after the view exists, because it uses view!! and
        // requireView().
        if (arguments != null) {
            loadArguments()
        }


        // The ViewModel is scoped to the activity, so it is the same instance the host activity
        // and its other fragments get from ViewModelProviders.
        model=  ViewModelProviders.of(this.activity!!).get(TicketViewModel::class.java)
        model.getProgreassViewModel().observe(viewLifecycleOwner, object: Observer<Boolean> {
            override fun onChanged(t: Boolean?) {
                // True shows the progress bar. False makes it INVISIBLE, so it keeps its space in
                // the layout. beginDelayedTransition on llRoot animates the change in either case.
                if(t!!){
                    TransitionManager.beginDelayedTransition(requireView().findViewById<LinearLayout>(ViewIds.llRoot))
                    requireView().findViewById<ProgressBar>(ViewIds.progressbar).visibility = View.VISIBLE

                }else{
                    TransitionManager.beginDelayedTransition(requireView().findViewById<LinearLayout>(ViewIds.llRoot))
                    requireView().findViewById<ProgressBar>(ViewIds.progressbar).visibility = View.INVISIBLE

                }
            }
        })

     // Each Transaction emission sets a new click listener that captures that emission's value,
     // and it replays the whole zoom sequence.
     model.getTicketViewModel().observe(viewLifecycleOwner, object: Observer<Transaction> {
         override fun onChanged(t: Transaction?) {

// A click returns the transaction under "ticket_back" with RESULT_OK and finishes the host
// activity.
requireView().findViewById<MaterialButton>(ViewIds.button).setOnClickListener{

    val returnIntent = Intent()
    val bundle = Bundle()
    bundle.putSerializable("ticket_back", t)

    returnIntent.putExtras(bundle)
    activity!!.setResult(Activity.RESULT_OK, returnIntent)
    activity!!.finish()

}
             // This lookup goes through the view parameter of onViewCreated, not through
             // requireView().
             val iv = view.findViewById<View>(R.id.iv) as ImageView

             if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                 startDrawableAnimation(iv)

             }

             // The layout rl is made visible, then zoomed with z_to_max. When that animation ends,
             // its listener starts max_to_normal on the same view.
             var image = view.findViewById<RelativeLayout>(R.id.rl)
             image.visibility = View.VISIBLE
             val zoomin = AnimationUtils.loadAnimation(activity, R.anim.z_to_max)
             val zoomout = AnimationUtils.loadAnimation(activity, R.anim.max_to_normal)

             image.startAnimation(zoomin)
             zoomin.setAnimationListener(object : Animation.AnimationListener {

                 override fun onAnimationStart(animation: Animation) {}
                 override fun onAnimationEnd(animation: Animation) {
                     image.startAnimation(zoomout)
                 }

                 override fun onAnimationRepeat(animation: Animation) {}
             })

             zoomout.setAnimationListener(object : Animation.AnimationListener {

                 override fun onAnimationStart(animation: Animation) {}
                 override fun onAnimationEnd(animation: Animation) {

                     // These zero-duration animations push the three views down by 100, 70 and 50
                     // px, make them transparent and shrink tvCreated to 0.9, before the views are
                     // made visible.
                     requireView().findViewById<TextView>(ViewIds.tvCreated).animate().translationYBy(100f).scaleX(0.9f).scaleY(0.9f).alpha(0f).setDuration(0).start()
                     requireView().findViewById<TextView>(ViewIds.textView).animate().translationYBy(70f).alpha(0f).setDuration(0).start()
                     requireView().findViewById<MaterialButton>(ViewIds.button).animate().translationYBy(50f).alpha(0f).setDuration(0).start()

                     requireView().findViewById<TextView>(ViewIds.tvCreated).visibility = View.VISIBLE
                     requireView().findViewById<TextView>(ViewIds.textView).visibility = View.VISIBLE
                     requireView().findViewById<MaterialButton>(ViewIds.button).visibility = View.VISIBLE

                     // Each view then moves by the same offset in the opposite direction and
                     // returns to alpha 1 and scale 1 over 500 ms. AnticipateOvershootInterpolator
                     // first pulls back a little, then overshoots the target before settling.
                     requireView().findViewById<TextView>(ViewIds.tvCreated).animate().translationYBy(-100f).alpha(1f).scaleX(1f).scaleY(1f).setInterpolator(AnticipateOvershootInterpolator()).setDuration(500).start()
                     requireView().findViewById<TextView>(ViewIds.textView).animate().translationYBy(-70f).alpha(1f).setInterpolator(AnticipateOvershootInterpolator()).setDuration(500).start()
                     requireView().findViewById<MaterialButton>(ViewIds.button).animate().translationYBy(-50f).alpha(1f).setInterpolator(AnticipateOvershootInterpolator()).setDuration(500).start()



             }

                 override fun onAnimationRepeat(animation: Animation) {}
             })
         }
     })

        // The campaign is written only after both observers above are registered. It is null if no
        // arguments were given.
        model.getCreateTicketViewModel().value = campaign
    }

    /**
     * This method needs the fragment's view to exist already. It loads the campaign into the
     * header views and sets up the entry animation, the card click and the back key.
     */
    fun loadArguments(){
        campaign= arguments!!.getSerializable("campaign") as Campaign
        width = arguments!!.getInt(KEY_WIDTH)
        height = arguments!!.getInt(KEY_HEIGHT)
        left = arguments!!.getInt(KEY_LEFT)
        top = arguments!!.getInt(KEY_TOP)

        imageView = view!!.findViewById<ImageView>(R.id.image)

        Picasso.get().load(campaign!!.page.logo).noFade().into(imageView);
        requireView().findViewById<TextView>(ViewIds.tvName).setText(campaign!!.page.pageName)
        requireView().findViewById<TextView>(ViewIds.tvCategory).setText(campaign!!.page.category)
        requireView().findViewById<TextView>(ViewIds.tvDesc).setText(campaign!!.page.description)

        // A click on the card adds a BusinessDetailFragment for the campaign's page into
        // R.id.container and puts the transaction on the back stack.
        requireView().findViewById<View>(ViewIds.cv).setOnClickListener {
            (activity as MyBaseActivity).supportFragmentManager.beginTransaction().add(R.id.container, BusinessDetailFragment.newInstance(
                campaign!!.page), BusinessDetailFragment::class.java.simpleName).addToBackStack(null).commit()

        }

        // By pre-draw time, layout is done, so the image's screen position and size are final. The
        // listener removes itself first, so the setup runs only once. Returning true lets this
        // frame draw.
        imageView.viewTreeObserver
            .addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {

                override fun onPreDraw(): Boolean {
                    imageView.viewTreeObserver.removeOnPreDrawListener(this)
                    val screenLocation = IntArray(2)
                    imageView.getLocationOnScreen(screenLocation)
                    // For example, a source left of 40 and an image laid out at x = 200 give
                    // leftDelta = -160. Translating by -160 puts the image's left edge at 40.
                    leftDelta = left - screenLocation[0]
                    topDelta = top - screenLocation[1]
                    val width = imageView.width
                    val height = imageView.height
                    scaleXFactor = this@CampaignDetailFragment.width / width.toFloat()
                    scaleYFactor = this@CampaignDetailFragment.height / height.toFloat()
                    // Position it at 0,0
                    imageView.pivotX = 0f
                    imageView.pivotY = 0f
                    // Both pivots are 0, so scaling keeps the top-left corner fixed, and the
                    // translation alone places that corner on the source rectangle.
                    imageView.scaleX = scaleXFactor
                    imageView.scaleY = scaleYFactor
                    imageView.translationX = leftDelta.toFloat()
                    imageView.translationY = topDelta.toFloat()
                    // Animate to natural position
                    imageView.animate().scaleX(1f).scaleY(1f).translationX(0f)
                        .translationY(0f).setInterpolator(DecelerateInterpolator())
                    // The background and llRoot are set transparent before their fades are queued.
                    // ViewPropertyAnimator starts these animations by itself without a call to
                    // start().
                    requireView().findViewById<View>(ViewIds.viewBackground).alpha = 0f
                    requireView().findViewById<LinearLayout>(ViewIds.llRoot).alpha = 0f
                    requireView().findViewById<View>(ViewIds.viewBackground).animate().alpha(1f)
                        .setInterpolator(DecelerateInterpolator())
                    requireView().findViewById<LinearLayout>(ViewIds.llRoot).animate().alpha(1f)
                        .setInterpolator(DecelerateInterpolator())

                    requireView().findViewById<View>(ViewIds.cv).animate().alpha(1f)
                        .setInterpolator(DecelerateInterpolator())
                    requireView().findViewById<TextView>(ViewIds.tvName).animate().alpha(1f)
                        .setInterpolator(DecelerateInterpolator())
                    requireView().findViewById<TextView>(ViewIds.tvCategory).animate().alpha(1f)
                        .setInterpolator(DecelerateInterpolator())
                    requireView().findViewById<TextView>(ViewIds.tvDesc).animate().alpha(1f)
                        .setInterpolator(DecelerateInterpolator())
                    return true
                }
            })

        // The view must be focusable and hold focus to receive key events. Reacting only to
        // ACTION_UP of BACK runs the exit once per press, and returning true consumes the key.
        view!!.setFocusableInTouchMode(true)
        view!!.requestFocus()
        view!!.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
                if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                    animateOutAndClose()
                    return true
                }

                return false
            }
        })

    }

    /**
     * This is the reverse of the entry animation. The image is reset to its natural transform and
     * animated back to the stored scale factors and deltas. If onPreDraw has not run yet, those
     * values are 0, and the image shrinks to a point at its own position.
     */
    fun animateOutAndClose(){

        imageView.pivotX = 0f
        imageView.pivotY = 0f
        imageView.scaleX = 1f
        imageView.scaleY = 1f
        imageView.translationX = 0f
        imageView.translationY = 0f
        imageView.animate().setListener(object : Animator.AnimatorListener{
            override fun onAnimationRepeat(animator: Animator) {
            }

            override fun onAnimationEnd(animator: Animator) {
                // The pop happens only when the back stack has an entry, and only after the image
                // animation ends.
                if (activity!!.supportFragmentManager.backStackEntryCount != 0) {
                    activity!!.supportFragmentManager.popBackStack()
                }
            }

            override fun onAnimationCancel(animator: Animator) {
            }

            override fun onAnimationStart(animator: Animator) {
            }

        }).scaleX(scaleXFactor).scaleY(scaleYFactor).translationX(
            leftDelta.toFloat()
        ).translationY(topDelta.toFloat()).setInterpolator(DecelerateInterpolator())
        // These fades run alongside the image animation and are not tied to its end listener.
        requireView().findViewById<View>(ViewIds.viewBackground).animate().alpha(0f).setInterpolator(
            DecelerateInterpolator()
        )
        requireView().findViewById<LinearLayout>(ViewIds.llRoot).animate().alpha(0f).setInterpolator(DecelerateInterpolator())

        requireView().findViewById<View>(ViewIds.cv).animate().alpha(0f).setInterpolator(
            DecelerateInterpolator()
        )
        requireView().findViewById<TextView>(ViewIds.tvName).animate().alpha(0f).setInterpolator(
            DecelerateInterpolator()
        )
        requireView().findViewById<TextView>(ViewIds.tvCategory).animate().alpha(0f).setInterpolator(
            DecelerateInterpolator()
        )
        requireView().findViewById<TextView>(ViewIds.tvDesc).animate().alpha(0f).setInterpolator(
            DecelerateInterpolator()
        )
    }

    /**
     * The view is cast to ImageView. Only platform or compat animated vector drawables are
     * started; any other drawable is left unchanged.
     */
    fun startDrawableAnimation(view: View) {
        // Starts the drawable if it is an animated vector drawable (platform or compat).
        val drawable = (view as ImageView).drawable
        if (drawable is AnimatedVectorDrawable) {
            (drawable as AnimatedVectorDrawable).start()
        } else if (drawable is androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat) {
            (drawable as androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat).start()
        }
    }

    /**
     * This override only calls super.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }



}
