/*
 * Shows a business page to its owner and lets the owner edit its contact fields and post gallery
 * images. The page arrives as a serialized argument and is pushed into the activity-scoped
 * PageViewModel. An observer redraws the header, description and contact buttons whenever that
 * LiveData is set, so a field edit goes Firestore update, then local object, then LiveData.
 * Gallery items load from the page's app_gallery subcollection when the view is created, and
 * campaigns load only when their tab is opened; both tabs share one RecyclerView. A new image goes
 * picker, local copy, bottom sheet, Storage upload, download URL, Firestore document, then the top
 * of the gallery list, with the activity's progress dialog open across the network steps.
 */
package com.b.lanvora.fragments

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.TransitionManager
import com.b.lanvora.AppIds
import com.b.lanvora.R
import com.b.lanvora.activities.MyBaseActivity
import com.b.lanvora.adapters.CampaignAdapter
import com.b.lanvora.adapters.GalleryAdapter
import com.b.lanvora.model.BusinessPage
import com.b.lanvora.model.Info
import com.b.lanvora.model.Campaign
import com.lanvora.utils.AppUtils as CommonUtils
import com.lanvora.utils.DocumentMapper
import com.b.lanvora.utils.dialogs.EditDialog
import com.b.lanvora.utils.imagepicker.FileCopier
import com.b.lanvora.utils.imagepicker.ImagePickListener
import com.b.lanvora.utils.imagepicker.ImagePicker
import com.b.lanvora.utils.imagepicker.UriPathResolver
import com.b.lanvora.viewmodels.PageViewModel
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.ChipGroup
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.UploadTask
import com.squareup.picasso.Picasso
import java.io.File
import java.net.URISyntaxException

class MyPageFragment : Fragment() {
    /**
     * Starts as the argument copy, is replaced by each value the observer receives, and is changed
     * in place by savePageField before being republished.
     */
    lateinit var myPage: BusinessPage
    private lateinit var model: PageViewModel
    private lateinit var imagePicker: ImagePicker
    /**
     * Holds the share form for a picked image; hidden until onImagePicked expands it, and hidden
     * again after a successful post or a failed copy.
     */
    private lateinit var sheetBehavior: BottomSheetBehavior<*>
    private lateinit var galleryAdapter: GalleryAdapter
    private lateinit var myCampaignAdapter: CampaignAdapter
    /**
     * One list serves both tabs: the tvGallery and tvCampaigns handlers swap its adapter and
     * layout manager.
     */
    private lateinit var rvGallery: RecyclerView
    /**
     * Last contact button tapped: "location", "website", "phone" or "email", and empty before any
     * tap. A first tap on a button only reveals its value; a second tap on the same button acts on
     * that value.
     */
    var selectedType = ""


    companion object Factory {
        /**
         * The fragment needs this argument, because onViewCreated unwraps it with !! under the
         * same "my_page" key, so it has to be created through this factory.
         */
        fun newInstance(myPage: BusinessPage): MyPageFragment {
            val fragment = MyPageFragment()
            val args = Bundle()
            args.putSerializable("my_page", myPage)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_my_page, container, false)
    }

    /**
     * imagePicker is only set in onViewCreated, so these forwarded picker results rely on the
     * view having been created first.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        imagePicker.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Permission answers go to the picker as well, so imagePicker must already be set here too.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        imagePicker.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        myPage = arguments!!.getSerializable("my_page") as BusinessPage

        // Scoped to the activity, so any fragment of the same activity gets this same
        // PageViewModel and sees the values set here, such as galleryViewModel.
        model = ViewModelProviders.of(activity!!).get(PageViewModel::class.java)
        sheetBehavior = BottomSheetBehavior.from(requireView().findViewById<RelativeLayout>(AppIds.ViewIds.bottom_sheet))
        // Starts hidden; only a picked image opens it.
        sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN



        // Runs on each value set while this fragment's lifecycle is active, and redraws every
        // header view from the page it receives.
        model.myPageViewModel.observe(this, Observer<BusinessPage> { mBusinessPage ->
            myPage = mBusinessPage
            Picasso.get().load(myPage.logo).noFade().into(requireView().findViewById<ImageView>(AppIds.ViewIds.ivLogo))
            requireView().findViewById<TextView>(AppIds.ViewIds.tvName).text = myPage.pageName
            requireView().findViewById<TextView>(AppIds.ViewIds.tvCategory).text = myPage.category
            requireView().findViewById<TextView>(AppIds.ViewIds.tvEmail).text = (myPage.email)
            requireView().findViewById<TextView>(AppIds.ViewIds.tvPhone).text = myPage.phoneNumber

            // For example, with description "" the view reads "Add Description" in blue and a tap
            // opens the dialog with type "descreption". After a save, the next pass takes the
            // first branch and clears that listener, so tapping the real text no longer opens the
            // dialog.
            if (myPage.description != null && myPage.description != "") {
                requireView().findViewById<TextView>(AppIds.ViewIds.tvDesc).setOnClickListener(null)
                requireView().findViewById<TextView>(AppIds.ViewIds.tvDesc).text = myPage.description
                CommonUtils.toggleTextExpansion(requireView().findViewById<TextView>(AppIds.ViewIds.tvDesc) , 3, "See More", true)
                requireView().findViewById<TextView>(AppIds.ViewIds.tvDesc).setTextColor(ContextCompat.getColor(context!!, R.color.t2))
            } else {
                requireView().findViewById<TextView>(AppIds.ViewIds.tvDesc).setText("Add Description")
                requireView().findViewById<TextView>(AppIds.ViewIds.tvDesc).setTextColor(ContextCompat.getColor(context!!, R.color.blue))
                requireView().findViewById<TextView>(AppIds.ViewIds.tvDesc).setOnClickListener {
                    showEditDialog("descreption")
                }
            }

            // Each contact button shows only when its field is non-null and non-empty. With
            // website null, fabWebsite is GONE, so its handler can't be reached without a value to
            // show.
            if (myPage.location != null && myPage.location != "") {
                requireView().findViewById<FloatingActionButton>(AppIds.ViewIds.fabLocation).visibility = View.VISIBLE
            } else {
                requireView().findViewById<FloatingActionButton>(AppIds.ViewIds.fabLocation).visibility = View.GONE
            }
            if (myPage.website != null && myPage.website != "") {
                requireView().findViewById<FloatingActionButton>(AppIds.ViewIds.fabWebsite).visibility = View.VISIBLE
            } else {
                requireView().findViewById<FloatingActionButton>(AppIds.ViewIds.fabWebsite).visibility = View.GONE
            }
            if (myPage.phoneNumber != null && myPage.phoneNumber != "") {
                requireView().findViewById<FloatingActionButton>(AppIds.ViewIds.fabCall).visibility = View.VISIBLE
            } else {
                requireView().findViewById<FloatingActionButton>(AppIds.ViewIds.fabCall).visibility = View.GONE
            }
            if (myPage.email != null && myPage.email != "") {
                requireView().findViewById<FloatingActionButton>(AppIds.ViewIds.fabEmail).visibility = View.VISIBLE
            } else {
                requireView().findViewById<FloatingActionButton>(AppIds.ViewIds.fabEmail).visibility = View.GONE
            }
        })
        // Seeding the LiveData triggers the first draw through the observer above.
        model.myPageViewModel.value = myPage



        // Both adapters are built now, but only galleryAdapter is attached; the campaign adapter
        // waits for the tab switch.
        myCampaignAdapter = CampaignAdapter(context!!)
        galleryAdapter = GalleryAdapter(context!!)
        rvGallery = view.findViewById(R.id.rvGallery)
        rvGallery.setNestedScrollingEnabled(true)
        // Three columns; the gallery tab handler builds the same kind of manager again when
        // switching back.
        rvGallery.setLayoutManager(GridLayoutManager(activity, 3))
        rvGallery.setAdapter(galleryAdapter)
        rvGallery.setHasFixedSize(true)

        // The tapped item is put in the shared galleryViewModel before the next fragment is added,
        // so it is already in the model when that fragment starts.
        galleryAdapter.setClickListener(object : GalleryAdapter.OnGalleryClickListener {
            override fun onGalleryClick(gallery: Info, imageView: ImageView) {
                model.galleryViewModel.value = gallery
                this@MyPageFragment.animateToFragment(imageView)
            }
        })

        // Delays the list change so that it animates inside motionLayout.
        model.campaignListViewModel.observe(this, Observer<ArrayList<Campaign>> { mCampaigns ->
            TransitionManager.beginDelayedTransition(requireView().findViewById<MotionLayout>(AppIds.ViewIds.motionLayout))
            myCampaignAdapter.setCampaigns(mCampaigns)
        })

        // For page id "p1" the path is "app_pages/p1/app_gallery". Results come newest first and
        // are appended in that order.
        FirebaseFirestore.getInstance().collection("app_pages/" + myPage.id + "/" + "app_gallery")
                .orderBy("createdDate", Query.Direction.DESCENDING).get()
                .addOnCompleteListener(object : OnCompleteListener<QuerySnapshot> {
                    override fun onComplete(task: Task<QuerySnapshot>) {
                        // An empty result adds nothing and leaves the adapter as it is.
                        // A failed query adds nothing either.
                        if (!task.isSuccessful) return
                        if (task.result!!.size() != 0) {
                            for (document in task.result!!) {
                                val gallery = DocumentMapper.bannerFromDocument(document)
                                // The document id is kept in id, as saveGalleryImage does for a new item.
                                gallery.setId(document.id)
                                this@MyPageFragment.galleryAdapter.addGallery(gallery)
                            }
                        }
                    }
                })


        // The four contact buttons share one pattern. Tapping fabCall with selectedType "" sets
        // "phone", hides the chips, shows the number in tvInfo and highlights fabCall; tapping
        // fabCall again dials. Tapping another button in between switches the selection, so a
        // further tap is needed to act.
        requireView().findViewById<FloatingActionButton>(AppIds.ViewIds.fabLocation).setOnClickListener {
            if (selectedType == "location")
                CommonUtils.openMaps(activity, myPage.location)
            else {
                selectedType = "location"
                TransitionManager.beginDelayedTransition(requireView().findViewById<MotionLayout>(AppIds.ViewIds.motionLayout))
                requireView().findViewById<ChipGroup>(AppIds.ViewIds.chipGroup).visibility = View.GONE
                requireView().findViewById<TextView>(AppIds.ViewIds.tvInfo).visibility = View.VISIBLE
                requireView().findViewById<TextView>(AppIds.ViewIds.tvInfo).text = myPage.location

                tintActionButtons(requireView().findViewById<FloatingActionButton>(AppIds.ViewIds.fabLocation))
            }

        }
        requireView().findViewById<FloatingActionButton>(AppIds.ViewIds.fabWebsite).setOnClickListener {
            if (selectedType == "website")
                CommonUtils.openWebView(activity, myPage.website, myPage.pageName)
            else {
                selectedType = "website"
                TransitionManager.beginDelayedTransition(requireView().findViewById<MotionLayout>(AppIds.ViewIds.motionLayout))
                requireView().findViewById<ChipGroup>(AppIds.ViewIds.chipGroup).visibility = View.GONE
                requireView().findViewById<TextView>(AppIds.ViewIds.tvInfo).visibility = View.VISIBLE
                requireView().findViewById<TextView>(AppIds.ViewIds.tvInfo).text = myPage.website

                tintActionButtons(requireView().findViewById<FloatingActionButton>(AppIds.ViewIds.fabWebsite))
            }
        }

        requireView().findViewById<FloatingActionButton>(AppIds.ViewIds.fabCall).setOnClickListener {
            if (selectedType == "phone")
                CommonUtils.dialNumber(activity, myPage.phoneNumber)
            else {
                selectedType = "phone"
                TransitionManager.beginDelayedTransition(requireView().findViewById<MotionLayout>(AppIds.ViewIds.motionLayout))
                requireView().findViewById<ChipGroup>(AppIds.ViewIds.chipGroup).visibility = View.GONE
                requireView().findViewById<TextView>(AppIds.ViewIds.tvInfo).visibility = View.VISIBLE
                requireView().findViewById<TextView>(AppIds.ViewIds.tvInfo).text = myPage.phoneNumber

                tintActionButtons(requireView().findViewById<FloatingActionButton>(AppIds.ViewIds.fabCall))
            }
        }

        requireView().findViewById<FloatingActionButton>(AppIds.ViewIds.fabEmail).setOnClickListener {
            if (selectedType == "email")
                CommonUtils.sendEmail(activity, arrayOf(myPage.email))
            else {
                selectedType = "email"
                TransitionManager.beginDelayedTransition(requireView().findViewById<MotionLayout>(AppIds.ViewIds.motionLayout))
                requireView().findViewById<ChipGroup>(AppIds.ViewIds.chipGroup).visibility = View.GONE
                requireView().findViewById<TextView>(AppIds.ViewIds.tvInfo).visibility = View.VISIBLE
                requireView().findViewById<TextView>(AppIds.ViewIds.tvInfo).text = myPage.email

                tintActionButtons(requireView().findViewById<FloatingActionButton>(AppIds.ViewIds.fabEmail))
            }
        }

        // The key passed here is the type the dialog works with, and savePageField uses it as the
        // Firestore field name: "phone_number" maps to phoneNumber and "descreption" maps to
        // description locally.
        requireView().findViewById<ImageButton>(AppIds.ViewIds.ibAddLocation).setOnClickListener {
            showEditDialog("location")
        }
        requireView().findViewById<ImageButton>(AppIds.ViewIds.ibAddWebsite).setOnClickListener {
            showEditDialog("website")
        }
        requireView().findViewById<ImageButton>(AppIds.ViewIds.ibAddCall).setOnClickListener {
            showEditDialog("phone_number")
        }
        requireView().findViewById<ImageButton>(AppIds.ViewIds.ibAddEmail).setOnClickListener {
            showEditDialog("email")
        }

        // Built with the activity, but its results arrive through this fragment's onActivityResult
        // and onRequestPermissionsResult.
        imagePicker = ImagePicker(activity)
        imagePicker.setImagePickListener(object : ImagePickListener {
            // The bitmap and result code are not used; only the uri moves on.
            override fun onGetImage(bm: Bitmap?, uri: Uri, result: Int) {
                this@MyPageFragment.onImagePicked(uri)
            }
        })

        requireView().findViewById<LinearLayout>(AppIds.ViewIds.llAddImage).setOnClickListener {
            imagePicker.pickImage(0)
        }
        requireView().findViewById<ImageButton>(AppIds.ViewIds.ibBack).setOnClickListener {
            (activity as MyBaseActivity).onBackPressed()
        }
        // Adds the edit screen on top of this one in R.id.container. The back stack entry lets
        // Back remove it, and this fragment stays added beneath.
        requireView().findViewById<ImageButton>(AppIds.ViewIds.ibEdit).setOnClickListener {
            val transaction = activity!!.supportFragmentManager.beginTransaction()
            transaction.add(R.id.container, BusinessPageAddFragment.newInstance(myPage), BusinessPageAddFragment::class.java.simpleName)
            transaction.addToBackStack(null)
            transaction.commit()
        }

        // The gallery tab starts marked, which matches the adapter attached above.
        requireView().findViewById<TextView>(AppIds.ViewIds.tvGallery)
                .setBackground(ContextCompat.getDrawable(activity!!, R.drawable.back_ovel_white))
        requireView().findViewById<TextView>(AppIds.ViewIds.tvGallery).setOnClickListener {
            TransitionManager.beginDelayedTransition(requireView().findViewById<MotionLayout>(AppIds.ViewIds.motionLayout))
            // A new grid manager is set on each tap, because the campaigns tab may have replaced
            // it with a linear one.
            rvGallery.setLayoutManager(GridLayoutManager(activity, 3))
            rvGallery.setAdapter(galleryAdapter)
            requireView().findViewById<TextView>(AppIds.ViewIds.tvGallery)
                    .setBackground(ContextCompat.getDrawable(activity!!, R.drawable.back_ovel_white))
            requireView().findViewById<TextView>(AppIds.ViewIds.tvCampaigns).setBackground(null)
        }
        requireView().findViewById<TextView>(AppIds.ViewIds.tvCampaigns).setOnClickListener {
            TransitionManager.beginDelayedTransition(requireView().findViewById<MotionLayout>(AppIds.ViewIds.motionLayout))
            rvGallery.setAdapter(myCampaignAdapter)
            rvGallery.setLayoutManager(LinearLayoutManager(activity!!))
            // Loads only while no list is stored: on the first open, or after a failed or empty
            // load. Once a list is stored, the observer keeps the adapter filled.
            if (model.campaignListViewModel.value == null) {
                loadCampaigns()
            }
            requireView().findViewById<TextView>(AppIds.ViewIds.tvGallery).setBackground(null)
            requireView().findViewById<TextView>(AppIds.ViewIds.tvCampaigns)
                    .setBackground(ContextCompat.getDrawable(activity!!, R.drawable.back_ovel_white))
        }
    }

    /**
     * Resets all four buttons to t1, then marks cap blue. The reset must come first, because cap
     * is one of the four and would otherwise be overwritten.
     */
    private fun tintActionButtons(cap: FloatingActionButton) {
        requireView().findViewById<FloatingActionButton>(AppIds.ViewIds.fabLocation).setColorFilter(ContextCompat.getColor(context!!, R.color.t1))
        requireView().findViewById<FloatingActionButton>(AppIds.ViewIds.fabCall).setColorFilter(ContextCompat.getColor(context!!, R.color.t1))
        requireView().findViewById<FloatingActionButton>(AppIds.ViewIds.fabEmail).setColorFilter(ContextCompat.getColor(context!!, R.color.t1))
        requireView().findViewById<FloatingActionButton>(AppIds.ViewIds.fabWebsite).setColorFilter(ContextCompat.getColor(context!!, R.color.t1))
        cap.setColorFilter(ContextCompat.getColor(context!!, R.color.blue))
    }

    /**
     * Opens the progress dialog, which is closed by the failure branch below or by the listeners
     * in saveGalleryImage.
     */
    private fun uploadFileToStorage(file: File) {
        CommonUtils.hideKeyboard(activity)
        (activity as MyBaseActivity).progressDialog.show()
        val file = Uri.fromFile(file)
        // The page id and the file name are joined directly. For id "p1" and segment "img.jpg" the
        // reference is "app_gallery/p1img.jpg".
        val ref = FirebaseStorage.getInstance().reference.child("app_gallery/" + myPage.id + file.lastPathSegment)
        ref.putFile(file)
                .continueWithTask(object  : Continuation<UploadTask.TaskSnapshot, Task<Uri>>{
                    @Throws(Exception::class)
                    override fun then(task: Task<UploadTask.TaskSnapshot>): Task<Uri> {
                        if (!task.isSuccessful) {
                            throw task.exception!!
                        }
                        return ref.downloadUrl
                    }
                }).addOnCompleteListener(object : OnCompleteListener<Uri> {
                    override fun onComplete(task: Task<Uri>) {
                        // Nothing is saved once the user has left the page
                        if (activity == null) return
                        if (task.isSuccessful) {
                            val downloadUri = task.result
                            // The dialog stays open here and is handed on to saveGalleryImage to
                            // close.
                            this@MyPageFragment.saveGalleryImage(downloadUri)
                        } else {
                            (activity as MyBaseActivity).progressDialog.dismiss()
                        }
                    }
                })
    }

    /**
     * Writes one field of the page document. Only on success is the same value copied into myPage
     * and republished, so the observer redraws; on failure nothing local changes.
     */
    private fun savePageField(key: String, value: String) {
        (activity as MyBaseActivity).progressDialog.show()
        FirebaseFirestore.getInstance().collection("app_pages")
                .document(myPage.id).update(key, value).addOnCompleteListener(object : OnCompleteListener<Void> {
                    override fun onComplete(task: Task<Void>) {
                        if (activity == null) return
                        (activity as MyBaseActivity).progressDialog.dismiss()
                        if (task.isSuccessful) {
                            // A key not listed here is still written to Firestore, but the local
                            // page is left as it was before it is republished.
                            when (key) {
                                "descreption" -> myPage.description = value
                                "phone_number" -> myPage.phoneNumber = value
                                "email" -> myPage.email = value
                                "website" -> myPage.website = value
                                "location" -> myPage.location = value
                            }
                            model.myPageViewModel.value = myPage
                        }
                    }
                })
    }

    private fun loadCampaigns() {
        (activity as MyBaseActivity).progressDialog.show()
        // Picks campaigns whose nested page.id equals this page's id, newest first.
        FirebaseFirestore.getInstance().collection("app_campaign")
                .orderBy("createdDate", Query.Direction.DESCENDING).whereEqualTo("page.id", myPage.id).get()
                .addOnCompleteListener(object : OnCompleteListener<QuerySnapshot> {
                    override fun onComplete(task: Task<QuerySnapshot>) {
                        if (activity == null) return
                        (activity as MyBaseActivity).progressDialog.dismiss()
                        // A failed query stores no list either, so the next tap asks again.
                        if (!task.isSuccessful) return
                        // With zero results model.campaignListViewModel is left untouched, so the list keeps
                        // whatever it showed before.
                        if (task.result!!.size() != 0) {
                            val campaigns = ArrayList<Campaign>()
                            for (document in task.result!!) {
                                val campaign = DocumentMapper.campaignFromDocument(document)
                                // The document id is kept on the campaign, just as it is for
                                // gallery items.
                                campaign.id = document.id
                                campaigns.add(campaign)
                            }
                            model.campaignListViewModel.value = campaigns
                        }
                    }
                })
    }

    private fun saveGalleryImage(imageUri: Uri?) {
        // Every field is stored as a string, and the image field is the download URL as text.
        val gallery : HashMap<String, String> =  HashMap()
        gallery["description"] = (requireView().findViewById<EditText>(AppIds.ViewIds.etDescreption).text.toString().trim())
        gallery["createdDate"] = (CommonUtils.currentDateTime())
        gallery["image"] = (imageUri.toString())

            // add() gives the document an automatic id, which the success listener reads back.
            FirebaseFirestore.getInstance().collection("app_pages/" + myPage.id + "/" + "app_gallery").add(gallery)
                    .addOnSuccessListener(object : OnSuccessListener<DocumentReference> {
                        override fun onSuccess(documentRef: DocumentReference) {
                            if (activity == null) return
                            (activity as MyBaseActivity).progressDialog.dismiss()
                            sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                            // The new item is built locally from the returned id instead of being
                            // read back from Firestore. The description is read from the input
                            // again at this point.
                            val info = Info()
                            info.setId(documentRef.id)
                            info.description = (requireView().findViewById<EditText>(AppIds.ViewIds.etDescreption).text.toString().trim())
                            info.image = (imageUri.toString())
                            TransitionManager.beginDelayedTransition(requireView().findViewById<MotionLayout>(AppIds.ViewIds.motionLayout))
                            // Prepending keeps newest first, matching the order of the initial
                            // gallery query.
                            galleryAdapter.prependGallery(info)
                        }
                    })
                    .addOnFailureListener(object : OnFailureListener {
                        override fun onFailure(it: Exception) {
                            if (activity == null) return
                            (activity as MyBaseActivity).progressDialog.dismiss()
                        }
                    })
    }

    fun onImagePicked(uri: Uri) {
        // The sheet opens before the file is copied. If the picked image can't be read, the
        // sheet closes again, so Share can't post an earlier pick.
        sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        try {
            // The uri is resolved to a path and the file is copied. A failure while resolving,
            // copying or loading into ivShare lands in the catch.
            val fileLocation = FileCopier.copy(File(UriPathResolver.getPath(activity, uri)), activity)
            Picasso.get().load(fileLocation).centerCrop().fit().into(requireView().findViewById<ImageView>(AppIds.ViewIds.ivShare))
            // Each successful pick replaces this listener, so Share uploads the most recent copy.
            requireView().findViewById<MaterialButton>(AppIds.ViewIds.btnSharePost).setOnClickListener {
                uploadFileToStorage(fileLocation)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }

    }

    /**
     * Passes the tapped image's size and on-screen position to the new fragment. For example, a
     * 300x200 view at screen point (40, 600) gives newInstance(300, 200, 40, 600).
     */
    fun animateToFragment(view: ImageView) {
        val loc = IntArray(2)
        view.getLocationOnScreen(loc)
        val imageWidth = view.width
        val imageHeight = view.height
        val imageX = loc[0]
        val imageY = loc[1]
        val fragmentManager = activity!!.supportFragmentManager
        // Flag 1 is POP_BACK_STACK_INCLUSIVE. It removes an earlier "image" entry and anything
        // above it, so repeated taps don't stack image screens.
        fragmentManager.popBackStack("image", 1)
        fragmentManager.beginTransaction().add(R.id.container, CampaignFragment.newInstance(imageWidth, imageHeight, imageX, imageY)).addToBackStack("image").commit()
    }

    /**
     * The listener passes the type and value the dialog reports on to savePageField, so the type
     * string also serves as the Firestore field name.
     */
    fun showEditDialog(mType: String) {
        EditDialog(activity, mType, object : EditDialog.EditDialogListener {
            override fun onSave(type: String, value: String) {
                CommonUtils.hideKeyboard(activity)
                savePageField(type, value)
            }
        }).show()
    }
}
