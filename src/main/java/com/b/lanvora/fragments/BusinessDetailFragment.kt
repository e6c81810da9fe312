/*
 * Shows a business page passed in as a serialized argument, then refreshes it from Firestore and
 * fills a three-column gallery. The page flows through the activity-scoped PageViewModel's
 * myPageViewModel: onViewCreated seeds it with the argument, the Firestore fetch replaces it, and
 * the observer calls applyBusinessPage to rebind the header and contact rows each time. Four
 * floating action buttons share selectedAction as a two-step selector. The first tap shows a value
 * in tvInfo and highlights that button, and a second tap on the same button hands the value to
 * AppUtils. Gallery taps go to the ViewModel and are not handled here.
 */
package com.b.lanvora.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.transition.TransitionManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.b.lanvora.R
import com.b.lanvora.activities.MyBaseActivity
import com.b.lanvora.adapters.GalleryAdapter
import com.b.lanvora.model.BusinessPage
import com.b.lanvora.model.Info
import com.lanvora.utils.AppUtils
import com.lanvora.utils.DocumentMapper
import com.b.lanvora.viewmodels.PageViewModel
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.chip.ChipGroup
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.squareup.picasso.Picasso

class BusinessDetailFragment: Fragment(){

    /**
     * The page currently on screen. Every applyBusinessPage call replaces it, so the click
     * handlers read the latest fetched values rather than the original argument.
     */
    lateinit var myPage:BusinessPage
    private lateinit var model:PageViewModel
    /**
     * Holds the contact action shown last: "location", "website", "phone" or "email". The empty
     * start value matches no handler, so the first tap on any button only shows its value.
     */
    var selectedAction:String=""
    private lateinit var galleryAdapter:GalleryAdapter
    private lateinit var rvGallery:RecyclerView

    /**
     * Resets all four action buttons to t1 and then tints the given one blue, so only that button
     * stays highlighted. For example, tapping fabCall after fabEmail turns fabEmail back to t1 and
     * fabCall to blue.
     */
    private fun applyButtonTint(button:FloatingActionButton){

        requireView().findViewById<FloatingActionButton>(R.id.fabLocation).setColorFilter(ContextCompat.getColor(context!!,R.color.t1))
        requireView().findViewById<FloatingActionButton>(R.id.fabCall).setColorFilter(ContextCompat.getColor(context!!,R.color.t1))
        requireView().findViewById<FloatingActionButton>(R.id.fabEmail).setColorFilter(ContextCompat.getColor(context!!,R.color.t1))
        requireView().findViewById<FloatingActionButton>(R.id.fabWebsite).setColorFilter(ContextCompat.getColor(context!!,R.color.t1))
        button.setColorFilter(ContextCompat.getColor(context!!,R.color.blue))
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
       return inflater.inflate(R.layout.collapsing_toolbar_2,container,false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Requires a Serializable BusinessPage under "my_page", as newInstance stores it. Without
        // arguments, the !! throws.
        myPage=arguments!!.getSerializable("my_page") as BusinessPage
        // The layout's edit button, add-image row and campaigns label are hidden on this screen.
        requireView().findViewById<ImageButton>(R.id.ibEdit).visibility=View.GONE
        requireView().findViewById<LinearLayout>(R.id.llAddImage).visibility=View.GONE
        requireView().findViewById<TextView>(R.id.tvCampaigns).visibility=View.GONE

        // The ViewModel is scoped to the activity, so other fragments of the same activity see the
        // same myPageViewModel and galleryViewModel.
        model=ViewModelProviders.of(activity!!).get(PageViewModel::class.java)
        // The observer is attached before the value is seeded below, so the argument page and the
        // later Firestore copy both reach applyBusinessPage once this fragment's lifecycle is
        // active.
        model.myPageViewModel.observe(this, Observer {
                applyBusinessPage(it)
        })
        // Seeds the LiveData with the argument so the header fills before the network read
        // returns.
        model.myPageViewModel.value=myPage


        galleryAdapter=GalleryAdapter(context!!)
         rvGallery=view.findViewById(R.id.rvGallery)

        with(rvGallery){
            isNestedScrollingEnabled=true
            // Three columns: seven images fill two full rows and one cell of a third.
            layoutManager=GridLayoutManager(activity,3)
        }

        rvGallery.adapter=galleryAdapter
        rvGallery.setHasFixedSize(true)
        galleryAdapter.setClickListener(object:GalleryAdapter.OnGalleryClickListener{
            override fun onGalleryClick(gallery: Info, imageView: ImageView) {
                // A tap only publishes the tapped Info to galleryViewModel. Whatever observes that
                // value elsewhere opens or shows it.
                model.galleryViewModel.value=gallery
            }

        })

        // Reads app_pages/<id>. On success the mapped page replaces the LiveData value, which
        // re-runs applyBusinessPage. On failure the argument copy stays on screen.
        FirebaseFirestore.getInstance().collection("app_pages")
            .document(myPage.id).get().addOnCompleteListener(object:OnCompleteListener<DocumentSnapshot>{
                override fun onComplete(task: Task<DocumentSnapshot>) {
                    if (task.isSuccessful){
                        val page=DocumentMapper.pageFromSnapshot(task.result!!)!!
                        // The document id is set on the mapped page so later uses of myPage.id,
                        // such as the edit fragment, keep the same key.
                        page.id=task.result!!.id
                        model.myPageViewModel.value=page

                    }
                }

            })


        // Loads the page's app_gallery subcollection newest first by createdDate. Each document is
        // appended to the adapter in that order.
        FirebaseFirestore.getInstance().collection("app_pages/${myPage.id}/app_gallery").orderBy("createdDate", Query.Direction.DESCENDING).get().addOnCompleteListener(object:
            OnCompleteListener<QuerySnapshot> {
            override fun onComplete(task: Task<QuerySnapshot>) {
                // A failed query adds nothing, as does an empty result.
                if (!task.isSuccessful) return
                if (task.result!!.size()!=0){
                    for (document in task.result!!){

                        val gallery=DocumentMapper.bannerFromDocument(document)
                        // The Firestore document id is stored on each Info alongside its mapped
                        // fields.
                        gallery.setId(document.id)
                        galleryAdapter.addGallery(gallery)


                    }
                }
            }
        })



        // A first tap shows the action's value, a second tap on the same action opens it.
        requireView().findViewById<FloatingActionButton>(R.id.fabLocation).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                // A second tap on the same action launches it with the current myPage value
                // instead of showing it again.
                if (selectedAction=="location"){
                    AppUtils.openMaps(activity,
                    myPage.location)

                }else{
                    selectedAction="location"
                   // Animates the swap inside motionLayout: the chip group hides and tvInfo shows
                   // the chosen value.
                   TransitionManager.beginDelayedTransition(requireView().findViewById(R.id.motionLayout))
                    requireView().findViewById<ChipGroup>(R.id.chipGroup).visibility=View.GONE
                    requireView().findViewById<TextView>(R.id.tvInfo).visibility=View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvInfo).text=myPage.location
                    applyButtonTint(requireView().findViewById(R.id.fabLocation))

                }
            }
        })
        requireView().findViewById<FloatingActionButton>(R.id.fabWebsite).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                // Same two-step pattern as location: the second tap opens the website in a web
                // view titled with the page name.
                if (selectedAction=="website"){
                    AppUtils.openWebView(
                        activity,
                        myPage.website,
                        myPage.pageName)
                }else{
                    selectedAction="website"
                   TransitionManager.beginDelayedTransition(requireView().findViewById(R.id.motionLayout))
                    requireView().findViewById<ChipGroup>(R.id.chipGroup).visibility=View.GONE
                    requireView().findViewById<TextView>(R.id.tvInfo).visibility=View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvInfo).text=myPage.website
                    applyButtonTint(requireView().findViewById(R.id.fabWebsite))

                }
            }
        })
        requireView().findViewById<FloatingActionButton>(R.id.fabCall).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                // Same two-step pattern: the second tap hands the phone number to
                // AppUtils.dialNumber.
                if (selectedAction=="phone"){
                    AppUtils.dialNumber(activity, myPage.phoneNumber)
                }else{
                    selectedAction="phone"
                   TransitionManager.beginDelayedTransition(requireView().findViewById(R.id.motionLayout))
                    requireView().findViewById<ChipGroup>(R.id.chipGroup).visibility=View.GONE
                    requireView().findViewById<TextView>(R.id.tvInfo).visibility=View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvInfo).text=myPage.phoneNumber
                    applyButtonTint(requireView().findViewById(R.id.fabCall))

                }
            }
        })
        requireView().findViewById<FloatingActionButton>(R.id.fabEmail).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                // Same two-step pattern: the second tap passes the address as a one-element
                // recipient array.
                if (selectedAction=="email"){
                    AppUtils.sendEmail(
                        activity,
                        arrayOf(myPage.email)
                    )
                }else{
                    selectedAction="email"
                   TransitionManager.beginDelayedTransition(requireView().findViewById(R.id.motionLayout))
                    requireView().findViewById<ChipGroup>(R.id.chipGroup).visibility=View.GONE
                    requireView().findViewById<TextView>(R.id.tvInfo).visibility=View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tvInfo).text=myPage.email
                    applyButtonTint(requireView().findViewById(R.id.fabEmail))

                }
            }
        })
        requireView().findViewById<ImageButton>(R.id.ibBack).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                (activity as MyBaseActivity).onBackPressed()

            }
        })
        requireView().findViewById<ImageButton>(R.id.ibEdit).setOnClickListener(object:View.OnClickListener{
            override fun onClick(v: View?) {
                // Adds the edit fragment on top of R.id.container without removing this one.
                // Because it is on the back stack, Back pops it and returns here.
                val transaction=activity!!.supportFragmentManager.beginTransaction()
                transaction.add(R.id.container,
                    BusinessPageAddFragment.newInstance(myPage),
                    BusinessPageAddFragment::class.java.simpleName)
                transaction.addToBackStack(null)
                transaction.commit()
            }
        })



        // Gives the gallery label the oval white background drawable.
        requireView().findViewById<TextView>(R.id.tvGallery).background=
            ContextCompat.getDrawable(activity!!,R.drawable.back_ovel_white)
    }

    /**
     * Rebinds every header field and contact row from the given page and also stores it in myPage.
     * It is called only by the LiveData observer, so it runs once for the argument and again for
     * each successful fetch.
     */
    private fun applyBusinessPage(mBusinessPage: BusinessPage) {
        myPage=mBusinessPage
        TransitionManager.beginDelayedTransition(requireView().findViewById(R.id.motionLayout))

        // noFade makes the logo appear without Picasso's fade-in.
        Picasso.get().load(myPage.logo).noFade().into(
            requireView().findViewById<ImageView>(R.id.ivLogo))

        requireView().findViewById<TextView>(R.id.tvName).text=myPage.pageName

        requireView().findViewById<TextView>(R.id.tvCategory).text=myPage.category


        requireView().findViewById<TextView>(R.id.tvEmail).text=myPage.email

        requireView().findViewById<TextView>(R.id.tvPhone).text=myPage.phoneNumber
        requireView().findViewById<TextView>(R.id.tvDesc).text=myPage.description
        // Only an empty description hides the text. A null description still takes the VISIBLE
        // branch.
        if (myPage.description==""){
            requireView().findViewById<TextView>(R.id.tvDesc).visibility=View.GONE
        }else{
            requireView().findViewById<TextView>(R.id.tvDesc).visibility=View.VISIBLE
        }
        // Each contact row is shown only when its field is neither null nor empty. For example, a
        // page with a phone number but an empty website shows llCall and hides llWebsite.
        if (myPage.location!=null&&myPage.location!=""){
            requireView().findViewById<LinearLayout>(R.id.llLocation).visibility=View.VISIBLE
        }else{
            requireView().findViewById<LinearLayout>(R.id.llLocation).visibility=View.GONE
        }
        if (myPage.website!=null&&myPage.website!=""){
            requireView().findViewById<LinearLayout>(R.id.llWebsite).visibility=View.VISIBLE
        }else{
            requireView().findViewById<LinearLayout>(R.id.llWebsite).visibility=View.GONE
        }
        if (myPage.phoneNumber!=null&&myPage.phoneNumber!=""){
            requireView().findViewById<LinearLayout>(R.id.llCall).visibility=View.VISIBLE
        }else{
            requireView().findViewById<LinearLayout>(R.id.llCall).visibility=View.GONE
        }
        if (myPage.email!=null&&myPage.email!=""){
            requireView().findViewById<LinearLayout>(R.id.llEmail).visibility=View.VISIBLE
        }else{
            requireView().findViewById<LinearLayout>(R.id.llEmail).visibility=View.GONE
        }
    }

    companion object Factory{

        /**
         * Builds the fragment with the page stored under "my_page", the key onViewCreated reads
         * back. BusinessPage must be Serializable for this to work.
         */
        fun newInstance(myPage: BusinessPage):BusinessDetailFragment{
            val fragment=BusinessDetailFragment()
            val bundle=Bundle()
            bundle.putSerializable("my_page",myPage)
            fragment.arguments=bundle
            return fragment
        }
    }
}
