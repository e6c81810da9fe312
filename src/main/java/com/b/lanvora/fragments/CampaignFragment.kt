/*
 * Shows a gallery image that grows out of a thumbnail's screen bounds, with its description and a
 * price line, and lets the user submit it as a campaign to Firestore. newInstance stores the
 * thumbnail bounds as arguments. onViewCreated reads them, observes the activity-scoped
 * PageViewModel for the image and the business page, and on the first pre-draw works out the
 * offset and scale that the open and close animations share. The start button calls
 * submitCampaign, which needs both observers to have delivered first. The back key calls
 * animateBack, which reverses the opening animation and then pops the back stack.
 */
package com.b.lanvora.fragments

import android.animation.Animator
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.DecelerateInterpolator
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.transition.TransitionManager
import com.b.lanvora.AppIds
import com.b.lanvora.R
import com.b.lanvora.activities.MyBaseActivity
import com.b.lanvora.viewmodels.PageViewModel
import com.b.lanvora.model.Amount
import com.b.lanvora.model.BusinessPage
import com.b.lanvora.model.Info
import com.b.lanvora.model.Campaign
import com.lanvora.utils.AppUtils as CommonUtils
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.button.MaterialButton
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.squareup.picasso.Picasso

class CampaignFragment : Fragment() {

    companion object Factory {
        /**
         * Width and height are the thumbnail's size, and left and top are its position on screen;
         * the keys are read through the new instance because they are instance properties, not
         * constants.
         */
        fun newInstance(width: Int, height: Int, left: Int, top: Int): CampaignFragment {
            val fragment = CampaignFragment()
            val args = Bundle()
            args.putInt(fragment.widthKey, width)
            args.putInt(fragment.heightKey, height)
            args.putInt(fragment.leftKey, left)
            args.putInt(fragment.topKey, top)
            fragment.arguments = args

            return fragment
        }
    }

    private val widthKey = "width"
    private val heightKey = "height"
    private val leftKey = "left"
    private val topKey = "top"

    /**
     * These are copied from the arguments in onViewCreated and compared against the laid-out image
     * to derive the deltas and scales below.
     */
    private var width = 0
    private var height = 0
    private var left = 0
    private var top = 0

    /**
     * Written once in the pre-draw listener and read again by animateBack, so the closing
     * animation returns the image to the same thumbnail spot it grew from.
     */
    var leftDelta = 0
    var topDelta = 0
    var scaleX = 0f
    var scaleY = 0f
    private lateinit var model: PageViewModel
    private lateinit var imageView: ImageView
    /**
     * These lateinit fields are set only by the LiveData observers, so calling submitCampaign
     * before both have delivered throws UninitializedPropertyAccessException.
     */
    private lateinit var gallery: Info
    private lateinit var businessPage: BusinessPage

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_my_post, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        width = arguments!!.getInt(widthKey)
        height = arguments!!.getInt(heightKey)

        left = arguments!!.getInt(leftKey)
        top = arguments!!.getInt(topKey)
        // Scoped to the host activity rather than to this fragment, so the model lives as long as
        // the activity does.
        model = ViewModelProviders.of(activity!!).get(PageViewModel::class.java)
        imageView = view.findViewById(R.id.image)
        // Uses the fragment as lifecycle owner; a null value would throw because of the !!, and
        // each new value reloads the image with Picasso fit(), which sizes it to the ImageView's
        // bounds.
        model.galleryViewModel.observe(this, object : Observer<Info> {
            override fun onChanged(t: Info?) {
                gallery = t!!
                Picasso.get().load(t.image).fit().into(imageView)
                requireView().findViewById<TextView>(AppIds.ViewIds.tvDesc).text = t.description
            }
        })
        val preferences = activity!!.getSharedPreferences("preferences", Context.MODE_PRIVATE)
        // Missing preferences fall back to 100 and 1000, so the info line then reads as 100 for
        // 1000+ impressions after the currency sign.
        requireView().findViewById<TextView>(AppIds.ViewIds.tvInfo).text = ("₹ " + preferences.getInt("price", 100) + " for " + preferences.getInt("imp", 1000) + "+ impressions.")
        model.myPageViewModel.observe(this, object : Observer<BusinessPage> {
            override fun onChanged(t: BusinessPage?) {
                businessPage = t!!
            }
        })
        // Pre-draw runs after layout, so the image's screen position and size are final here; the
        // listener removes itself so this setup runs once, and returning true lets that frame
        // draw.
        imageView.getViewTreeObserver()
                .addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        imageView.getViewTreeObserver().removeOnPreDrawListener(this)
                        // Offset of the thumbnail from this image's position on screen
                        val screenLoc = IntArray(2)
                        imageView.getLocationOnScreen(screenLoc)
                        // For example, a thumbnail at left 40 over an image drawn at screen x 0
                        // gives leftDelta 40, so translating by 40 puts the image's left edge on
                        // the thumbnail.
                        leftDelta = left.minus(screenLoc[0])
                        topDelta = top.minus(screenLoc[1])
                        // Scale factors to make the large version the same size as the thumbnail
                        val imageWidth = imageView.width
                        val imageHeight = imageView.height

                        // For example, a 200 px wide thumbnail and a 1000 px wide image give a
                        // widthScale of 0.2; each axis is scaled separately, so the aspect ratio
                        // may change during the animation.
                        val widthScale = width.toFloat().div(imageWidth)
                        val heightScale = height.toFloat().div(imageHeight)
                        scaleX = widthScale
                        scaleY = heightScale
                        // A pivot at the top-left corner keeps that corner fixed while scaling, so
                        // the translation alone decides where the shrunken image sits.
                        imageView.setPivotX(0f)
                        imageView.setPivotY(0f)
                        imageView.setScaleX(widthScale)
                        imageView.setScaleY(heightScale)
                        imageView.setTranslationX(leftDelta.toFloat())
                        imageView.setTranslationY(topDelta.toFloat())
                        // Animate scale and translation to go from thumbnail to full size
                        imageView.animate().setInterpolator(DecelerateInterpolator())
                                .scaleX(1f).scaleY(1f)
                                .translationX(0f).translationY(0f)
                        Log.e("IMA", widthScale.toString() + " " + heightScale + " " + leftDelta.toFloat() + " " + topDelta.toFloat())
                        // The background and controls start transparent so they fade in together
                        // while the image grows.
                        requireView().findViewById<View>(AppIds.ViewIds.viewBackground).setAlpha(0f)
                        requireView().findViewById<View>(AppIds.ViewIds.viewBorder).setAlpha(0f)
                        requireView().findViewById<TextView>(AppIds.ViewIds.tvDesc).setAlpha(0f)
                        requireView().findViewById<TextView>(AppIds.ViewIds.tvInfo).setAlpha(0f)
                        requireView().findViewById<MaterialButton>(AppIds.ViewIds.btnStartCampaign).setAlpha(0f)
                        requireView().findViewById<ImageButton>(AppIds.ViewIds.btnScale).setAlpha(0f)
                        // Fade in the background and the controls
                        requireView().findViewById<View>(AppIds.ViewIds.viewBackground).animate().setInterpolator(DecelerateInterpolator())
                                .alpha(1f)
                        requireView().findViewById<View>(AppIds.ViewIds.viewBorder).animate().setInterpolator(DecelerateInterpolator())
                                .alpha(1f)
                        requireView().findViewById<TextView>(AppIds.ViewIds.tvDesc).animate().setInterpolator(DecelerateInterpolator())
                                .alpha(1f)
                        requireView().findViewById<TextView>(AppIds.ViewIds.tvInfo).animate().setInterpolator(DecelerateInterpolator())
                                .alpha(1f)
                        requireView().findViewById<MaterialButton>(AppIds.ViewIds.btnStartCampaign).animate().setInterpolator(DecelerateInterpolator())
                                .alpha(1f)
                        requireView().findViewById<ImageButton>(AppIds.ViewIds.btnScale).animate().setInterpolator(DecelerateInterpolator())
                                .alpha(1f)
                        return true
                    }

                })
        requireView().findViewById<MaterialButton>(AppIds.ViewIds.btnStartCampaign).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                submitCampaign()
            }
        })
        // The root view must hold focus to receive key events. Only the key-up of BACK is
        // consumed, which skips the default back handling in favour of animateBack, while the down
        // event still returns false.
        view.setFocusableInTouchMode(true)
        view.requestFocus()
        view.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
                if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    animateBack()
                    return true
                }
                return false
            }
        })
        requireView().findViewById<ImageButton>(AppIds.ViewIds.btnScale).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // beginDelayedTransition animates the layout change that the scale-type switch
                // causes; the button toggles between CENTER_CROP and FIT_CENTER and swaps its icon
                // to match.
                TransitionManager.beginDelayedTransition(requireView().findViewById<ConstraintLayout>(AppIds.ViewIds.cl))
                if (imageView.getScaleType() === ImageView.ScaleType.CENTER_CROP) {
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER)
                    requireView().findViewById<ImageButton>(AppIds.ViewIds.btnScale).setImageResource(R.drawable.ic_fullscreen_black_24dp)
                } else {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP)
                    requireView().findViewById<ImageButton>(AppIds.ViewIds.btnScale).setImageResource(R.drawable.ic_fullscreen_exit_black_24dp)
                }
            }
        })
    }

    /**
     * Builds the post sent to Firestore and a Campaign mirroring it, which is added locally only
     * after the write succeeds.
     */
    private fun submitCampaign() {
        (activity as MyBaseActivity).progressDialog.show()
        // The map is the Firestore document; the scale type chosen by the toggle is stored with
        // it, so the campaign keeps the current crop mode.
        val post: MutableMap<String, Any?> = HashMap()
        post["description"] = gallery.description
        post["image"] = gallery.image
        post["createdDate"] = CommonUtils.currentDateTime()
        post["scale_type"] = imageView.getScaleType()
        val page: MutableMap<String, Any?> = HashMap()
        page["id"] = businessPage.id
        page["logo"] = businessPage.logo
        page["page_name"] = businessPage.pageName
        page["category"] = businessPage.category
        page["phone_number"] = businessPage.phoneNumber
        // Null optional page fields are left out of the Firestore map, while the local copy below
        // assigns them even when null.
        if (businessPage.location != null) {
            page["location"] = businessPage.location
        }
        if (businessPage.website != null) {
            page["website"] = businessPage.website
        }
        if (businessPage.description != null) {
            page["descreption"] = businessPage.description
        }
        val preferences = activity!!.getSharedPreferences("preferences", Context.MODE_PRIVATE)
        val analytics: MutableMap<String, Any?> = HashMap()
        // Only the impression target comes from preferences; progress starts at 0 and status at 0.
        analytics["target_impression"] = preferences.getInt("imp", 1000)
        analytics["progress_impression"] = 0
        post["analytics"] = analytics
        post["page"] = page
        post["status"] = 0
        post["message"] = ""
        post["price"] = "100"
        // This local Campaign mirrors the post field by field; createdDate is read from the clock
        // a second time, so it can differ slightly from the posted value.
        val campaign: Campaign = Campaign()
        campaign.description = gallery.description
        campaign.image = gallery.image
        campaign.createdDate = CommonUtils.currentDateTime()
        campaign.scaleType = imageView.getScaleType().toString()
        val info: BusinessPage = BusinessPage()
        info.id = businessPage.id
        info.logo = businessPage.logo
        info.pageName = businessPage.pageName
        info.category = businessPage.category
        info.phoneNumber = businessPage.phoneNumber
        info.location = businessPage.location
        info.website = businessPage.website
        info.description = businessPage.description
        campaign.page = info
        val impressions = Amount()
        // The target takes the same impression count as the post's target_impression.
        impressions.targetImpression = (preferences.getInt("imp", 1000)).toLong()
        impressions.progressImpression = 0.0
        campaign.analytics = impressions
        campaign.status = 0L
        campaign.message = ""
        campaign.price = "100"
        // add() makes Firestore create a new document id in app_campaign. The listener runs on
        // success and on failure alike, and dismisses the progress dialog through safe calls
        // because the fragment may already be detached.
        FirebaseFirestore.getInstance().collection("app_campaign").add(post).addOnCompleteListener(object : OnCompleteListener<DocumentReference> {
            override fun onComplete(task: Task<DocumentReference>) {
                (activity as MyBaseActivity?)?.progressDialog?.dismiss()
                if (task.isSuccessful) {
                    // Newest campaign goes first; if the campaigns list has no value yet, nothing is
                    // added.
                    model.campaignListViewModel.value?.add(0, campaign)
                    // The user may have left this screen before the write answered
                    if (activity == null) return
                    CommonUtils.showSnackbar(view, "Your request is under process!")
                    // The pop happens only when there is an entry to pop, which closes this screen
                    // after a successful submit.
                    if (activity!!.supportFragmentManager.backStackEntryCount != 0) {
                        activity!!.supportFragmentManager.popBackStack()
                    }
                }
                else if (activity != null) CommonUtils.showSnackbar(view, "Could not start the campaign. Please try again")
            }
        })

    }

    /**
     * Resets the image to full size at its laid-out position, then animates it back to the stored
     * thumbnail scale and offset while the controls fade out. The back stack is popped when the
     * image animation ends.
     */
    fun animateBack() {
        imageView.setPivotX(0f)
        imageView.setPivotY(0f)
        imageView.setScaleX(1f)
        imageView.setScaleY(1f)
        imageView.setTranslationX(0f)
        imageView.setTranslationY(0f)

        imageView.animate().setInterpolator(DecelerateInterpolator())
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animator: Animator) {
                    }

                    override fun onAnimationEnd(animator: Animator) {
                        // Popping waits for the animation to end, so the shrink is seen before the
                        // fragment is removed, and only happens when the back stack has an entry.
                        if (activity!!.supportFragmentManager.backStackEntryCount != 0) {
                            activity!!.supportFragmentManager.popBackStack()
                        }
                    }

                    override fun onAnimationCancel(animator: Animator) {
                    }

                    override fun onAnimationRepeat(animator: Animator) {
                    }

                })
                .scaleX(scaleX).scaleY(scaleY)
                .translationX(leftDelta.toFloat()).translationY(topDelta.toFloat())

        // These fades reverse the ones from the pre-draw listener and run at the same time as the
        // image shrinks.
        requireView().findViewById<View>(AppIds.ViewIds.viewBackground).animate().setInterpolator(DecelerateInterpolator())
                .alpha(0f)
        requireView().findViewById<View>(AppIds.ViewIds.viewBorder).animate().setInterpolator(DecelerateInterpolator())
                .alpha(0f)
        requireView().findViewById<TextView>(AppIds.ViewIds.tvDesc).animate().setInterpolator(DecelerateInterpolator())
                .alpha(0f)
        requireView().findViewById<TextView>(AppIds.ViewIds.tvInfo).animate().setInterpolator(DecelerateInterpolator())
                .alpha(0f)
        requireView().findViewById<MaterialButton>(AppIds.ViewIds.btnStartCampaign).animate().setInterpolator(DecelerateInterpolator())
                .alpha(0f)
        requireView().findViewById<ImageButton>(AppIds.ViewIds.btnScale).animate().setInterpolator(DecelerateInterpolator())
                .alpha(0f)
    }
}
