/*
 * Lets a signed-in user create or edit a business page: a logo is picked, form fields are
 * validated, the logo is uploaded to Firebase Storage and the fields are written to the Firestore
 * "app_pages" collection. The create button's handler validates the form and calls submitPage,
 * which either uploads the logo and waits for its download URL, or reuses the existing logo,
 * before calling savePageData. savePageData adds a new document when myPage is null and overwrites
 * the existing one otherwise. Edit mode starts when the activity-scoped PageViewModel emits a
 * page: the observer fills the form and sets myPage, which also decides whether the delete menu
 * item appears. imagePath and myPage are the shared state that picks the path, and initializeViews
 * must run before anything uses db, storageRef or imagePicker.
 */
package com.b.lanvora.fragments

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.b.lanvora.AppIds
import com.b.lanvora.R
import com.b.lanvora.activities.MyBaseActivity
import com.b.lanvora.viewmodels.PageViewModel
import com.b.lanvora.model.BusinessPage
import com.lanvora.utils.AppUtils
import com.b.lanvora.utils.imagepicker.FileCopier
import com.b.lanvora.utils.imagepicker.ImagePickListener
import com.b.lanvora.utils.imagepicker.ImagePicker
import com.b.lanvora.utils.imagepicker.UriPathResolver
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.UploadTask
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.activity_bussiness_page_add.*
import java.io.File
import java.net.URISyntaxException

class BusinessPageAddFragment : Fragment() {

    companion object {
        /**
         * putSerializable only compiles here if BusinessPage is Serializable; the page is stored
         * under the key "my_page".
         */
        fun newInstance(myPage: BusinessPage): BusinessPageAddFragment {
            val myFragment = BusinessPageAddFragment()
            val args = Bundle()
            args.putSerializable("my_page", myPage)
            myFragment.arguments = args
            return myFragment
        }
    }

    /**
     * Resolved file path of the last successfully picked logo. When it is non-null, submitPage
     * uploads a new logo.
     */
    private var imagePath: String? = null
    /**
     * storageRef, db and imagePicker are assigned in initializeViews, and later calls use them
     * with !!, so they rely on onViewCreated having run first.
     */
    private var storageRef: StorageReference? = null
    private var db: FirebaseFirestore? = null
    private var imagePicker: ImagePicker? = null
    private var user: FirebaseUser? = null
    /**
     * Null in create mode. It is set by the view-model observer in edit mode, or after a
     * successful add. When non-null it passes the logo check without a new pick and turns saving
     * into an overwrite.
     */
    private var myPage: BusinessPage? = null
    /**
     * Assigned in onViewCreated after initializeViews. The update path in savePageData writes the
     * saved page back into it.
     */
    private lateinit var model: PageViewModel

    /**
     * Called from onViewCreated, after the layout exists, so the synthetic view references used
     * here resolve against the inflated view.
     */
    private fun initializeViews() {
        user = FirebaseAuth.getInstance().currentUser

        AppUtils.hideKeyboard(activity)

        storageRef = FirebaseStorage.getInstance().reference
        db = FirebaseFirestore.getInstance()
        imagePicker = ImagePicker(activity)
        imagePicker!!.setImagePickListener(object : ImagePickListener {
            override fun onGetImage(readableBitmap: Bitmap?, uri: Uri?, type: Int) {
                try {
                    // Show a local copy of the picked image, but keep the original path for upload
                    val file = FileCopier.copy(File(UriPathResolver.getPath(activity!!, uri)!!), activity)
                    Picasso.get().load(file).fit().centerCrop()
                            .into(requireView().findViewById<ImageView>(AppIds.ViewIds.ivBussiness))

                    // The path is resolved a second time and stored uncopied, because submitPage
                    // copies the file again before uploading. If the copy above throws, this line
                    // is skipped and any earlier imagePath stays in effect.
                    imagePath = UriPathResolver.getPath(activity!!, uri)
                } catch (e: Exception) {
                    // A uri with no readable file path, or a file that can't be copied
                    e.printStackTrace()
                    AppUtils.showSnackbar(view, "Could not read this image. Please pick another one")
                }
            }
        })

        // Picking finishes later: the results forwarded in onActivityResult and
        // onRequestPermissionsResult reach the listener set above.
        ivBussiness.setOnClickListener { imagePicker!!.pickImage(0) }

        // Fields are checked in a fixed order (logo, name, category, email, phone), and only the
        // first failure is reported. Example: logo picked, name "Cafe" and category blank gives
        // "Please enter your bussiness category". The email is validated untrimmed, but
        // savePageData stores it trimmed.
        btnCreatePage.setOnClickListener { view ->
            val email = etEmail.text.toString()
            val snackMessage: String
            if (imagePath != null || myPage != null) {
                val name = etName.text.toString().trim()
                if (name != "") {
                    val category = etCategory.text.toString().trim()
                    if (category != "") {
                        if (AppUtils.isValidEmail(email)) {
                            val phone = etPhoneNumber.text.toString().trim()
                            if (AppUtils.isValidPhone(phone)) {
                                // The early return skips the snackbar below. snackMessage is a
                                // val, and each failing branch assigns it exactly once.
                                submitPage()
                                return@setOnClickListener
                            } else
                                snackMessage = "Please enter a valid phone number"
                        } else snackMessage = "Please enter a valid email address"
                    } else snackMessage = "Please enter your bussiness category"
                } else snackMessage = "Please enter your bussiness page name"
            } else snackMessage = "Please enter your bussiness page logo or icon"
            AppUtils.showSnackbar(view, snackMessage)
        }
    }

    private fun submitPage() {
        AppUtils.hideKeyboard(activity)
        // There are three cases. Create uploads the picked logo. Edit with a new pick also
        // uploads. Edit without a pick saves at once with the stored logo URL and returns before
        // the upload code.
        if (myPage == null) {
            (activity as MyBaseActivity).progressDialog.setMessage("Creating page. please wait...")
            (activity as MyBaseActivity).progressDialog.show()
        } else {
            if (imagePath != null) {
                (activity as MyBaseActivity).progressDialog.setMessage("Updating page. please wait...")
                (activity as MyBaseActivity).progressDialog.show()
            } else {
                // No new logo picked: keep the existing one
                (activity as MyBaseActivity).progressDialog.setMessage("Updating page. please wait...")
                (activity as MyBaseActivity).progressDialog.show()
                savePageData(myPage!!.logo)
                return
            }
        }

        // The upload sends a fresh copy of the picked file. Its storage name joins the uid and the
        // copy's last path segment with no separator, so uid "abc" and "logo.jpg" give
        // "app_page/abclogo.jpg".
        val file = Uri.fromFile(FileCopier.copy(File(imagePath), activity))
        val ref = storageRef!!.child("app_page/" + user!!.uid + file.lastPathSegment)
        val uploadTask = ref.putFile(file)
        // The continuation turns a finished upload into a request for the file's download URL, so
        // urlTask completes with that URL or with the upload's error.
        val urlTask = uploadTask.continueWithTask(DownloadUrlContinuation(ref))
        urlTask.addOnCompleteListener { task ->
            // Nothing is saved once the user has left the form
            if (activity == null) return@addOnCompleteListener
            // On failure only the progress dialog is dismissed, and the form keeps its inputs.
            if (task.isSuccessful) {
                val downloadUri = task.result
                savePageData(downloadUri.toString())
            } else {
                (activity as MyBaseActivity).progressDialog.dismiss()
            }
        }
    }

    /**
     * Field values are read from the views when the save runs, not when the button was pressed.
     * Text changed during a slow upload is therefore what gets stored. The map keys are the
     * document's field names.
     */
    private fun savePageData(logo: String) {
        val map = HashMap<String, String?>()
        map["logo"] = logo
        map["page_name"] = requireView().findViewById<EditText>(AppIds.ViewIds.etName).text.toString().trim()
        map["category"] = requireView().findViewById<EditText>(AppIds.ViewIds.etCategory).text.toString().trim()
        map["parent"] = user!!.uid
        map["email"] = requireView().findViewById<EditText>(AppIds.ViewIds.etEmail).text.toString().trim()
        map["phone_number"] = requireView().findViewById<EditText>(AppIds.ViewIds.etPhoneNumber).text.toString().trim()
        map["descreption"] = requireView().findViewById<EditText>(AppIds.ViewIds.etDescreption).text.toString().trim()
        map["website"] = requireView().findViewById<EditText>(AppIds.ViewIds.etWebsite).text.toString().trim()
        map["location"] = requireView().findViewById<EditText>(AppIds.ViewIds.etLoaction).text.toString().trim()

        // add creates a document with a generated id. set on an existing id replaces the whole
        // document with this map.
        if (myPage == null) {
            db!!.collection("app_pages").add(map)
                    .addOnCompleteListener { task ->
                        if (activity == null) return@addOnCompleteListener
                        if (!task.isSuccessful) {
                            onSaveFailed()
                            return@addOnCompleteListener
                        }
                        // A local copy of the saved page is built from the same fields. Its id
                        // comes from the reference of the newly added document.
                        myPage = BusinessPage()
                        myPage!!.id = task.result!!.id
                        myPage!!.logo = logo
                        myPage!!.pageName = requireView().findViewById<EditText>(AppIds.ViewIds.etName).text.toString().trim()
                        myPage!!.category = requireView().findViewById<EditText>(AppIds.ViewIds.etCategory).text.toString().trim()
                        myPage!!.parent = user!!.uid
                        myPage!!.email = requireView().findViewById<EditText>(AppIds.ViewIds.etEmail).text.toString().trim()
                        myPage!!.phoneNumber = requireView().findViewById<EditText>(AppIds.ViewIds.etPhoneNumber).text.toString().trim()
                        myPage!!.description = requireView().findViewById<EditText>(AppIds.ViewIds.etDescreption).text.toString().trim()
                        myPage!!.website = requireView().findViewById<EditText>(AppIds.ViewIds.etWebsite).text.toString().trim()
                        myPage!!.location = requireView().findViewById<EditText>(AppIds.ViewIds.etLoaction).text.toString().trim()
                        (activity as MyBaseActivity).progressDialog.dismiss()
                        (activity as MyBaseActivity).supportFragmentManager
                                .beginTransaction()
                                .replace(R.id.container, MyPageFragment.newInstance(myPage!!),
                                        MyPageFragment::class.java.simpleName)
                                .commit()
                    }
        } else {
            db!!.collection("app_pages")
                    .document(myPage!!.id)
                    .set(map)
                    .addOnCompleteListener {
                        // Same detach guard as the add branch: a late completion writes nothing to
                        // myPage or the view model.
                        if (activity == null) return@addOnCompleteListener
                        if (!it.isSuccessful) {
                            onSaveFailed()
                            return@addOnCompleteListener
                        }
                        myPage!!.logo = logo
                        myPage!!.pageName = requireView().findViewById<EditText>(AppIds.ViewIds.etName).text.toString().trim()
                        myPage!!.category = requireView().findViewById<EditText>(AppIds.ViewIds.etCategory).text.toString().trim()
                        myPage!!.parent = myPage!!.parent
                        myPage!!.email = requireView().findViewById<EditText>(AppIds.ViewIds.etEmail).text.toString().trim()
                        myPage!!.phoneNumber = requireView().findViewById<EditText>(AppIds.ViewIds.etPhoneNumber).text.toString().trim()
                        myPage!!.description = requireView().findViewById<EditText>(AppIds.ViewIds.etDescreption).text.toString().trim()
                        myPage!!.website = requireView().findViewById<EditText>(AppIds.ViewIds.etWebsite).text.toString().trim()
                        myPage!!.location = requireView().findViewById<EditText>(AppIds.ViewIds.etLoaction).text.toString().trim()
                        (activity as MyBaseActivity).progressDialog.dismiss()
                        // Posting to the activity-scoped LiveData hands the updated page to its
                        // observers. popBackStack then returns to the previous screen.
                        model.myPageViewModel.value = myPage
                        activity!!.supportFragmentManager.popBackStack()
                    }
        }
    }

    /** A refused save leaves the form open, with its inputs, for another try. */
    private fun onSaveFailed() {
        (activity as MyBaseActivity).progressDialog.dismiss()
        AppUtils.showSnackbar(view, "Could not save the page. Please try again")
    }

    /**
     * This nested class is not inner, so it holds only the storage reference and no link to the
     * fragment.
     */
    private class DownloadUrlContinuation internal constructor(private val ref: StorageReference)
        : Continuation<UploadTask.TaskSnapshot, Task<Uri>> {

        @Throws(Exception::class)
        override fun then(task: Task<UploadTask.TaskSnapshot>): Task<Uri> {
            // Rethrowing makes the continued task fail with the upload's own exception, which the
            // listener in submitPage sees as an unsuccessful task.
            if (!task.isSuccessful) throw task.exception!!
            return ref.downloadUrl
        }
    }

    /**
     * The layout is inflated without attaching it to the container, because the fragment manager
     * adds the returned view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val root = inflater.inflate(R.layout.activity_bussiness_page_add, container, false)
        return root
    }

    /**
     * Needs myPage to be non-null. It is reached through the delete menu item, which
     * onCreateOptionsMenu adds only in that case. On success the hosting activity is finished.
     */
    fun deleteBusinessPage() {
        (activity as MyBaseActivity).progressDialog.setMessage("Deleting page. please wait...")
        (activity as MyBaseActivity).progressDialog.show()
        db!!.collection("app_pages")
                .document(myPage!!.id)
                .delete()
                .addOnCompleteListener { task ->
                    (activity as MyBaseActivity).progressDialog.dismiss()
                    if (task.isSuccessful) {
                        AppUtils.showSnackbar(view,
                                myPage!!.pageName + " deleted successfully!")
                        activity!!.finish()
                    } else AppUtils.showSnackbar(view, "Could not delete the page. Please try again")
                }
    }

    /**
     * The picker's result reaches this fragment, so it is passed on to imagePicker, which calls
     * the listener set in initializeViews.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        imagePicker!!.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        imagePicker!!.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never invoked for
        // this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // The delete item depends on myPage at the moment the menu is built: a page that is still
        // being created has nothing to delete.
        if (myPage != null)
            inflater.inflate(R.menu.menu_delete, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as MyBaseActivity).setSupportActionBar(toolbar)
        (activity as MyBaseActivity).supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        (activity as MyBaseActivity).supportActionBar?.setTitle("Create Your Bussiness Page")
        initializeViews()
        // Scoping to the activity lets another fragment hand over the page to edit through the
        // same PageViewModel instance.
        model = ViewModelProviders.of(activity!!).get(PageViewModel::class.java)
        // Every emission switches the screen into edit mode. A value already set before this
        // fragment starts is delivered once the observer becomes active, so opening the form with
        // a page loaded goes straight to editing.
        model.myPageViewModel.observe(this, Observer { mypage ->
            (activity as MyBaseActivity).supportActionBar?.setTitle("Edit Your Bussiness Page")
            requireView().findViewById<TextView>(AppIds.ViewIds.btnCreatePage).text = "Update"
            myPage = mypage
            // Only the stored logo URL is shown. imagePath is left untouched, so a save without a
            // new pick reuses this logo.
            Picasso.get().load(mypage.logo).fit().centerCrop()
                    .into(requireView().findViewById<ImageView>(AppIds.ViewIds.ivBussiness)
                    )

            requireView().findViewById<EditText>(AppIds.ViewIds.etName).setText(mypage.pageName)
            requireView().findViewById<EditText>(AppIds.ViewIds.etCategory).setText(mypage.category)
            requireView().findViewById<EditText>(AppIds.ViewIds.etDescreption).setText(mypage.description)
            requireView().findViewById<EditText>(AppIds.ViewIds.etEmail).setText(mypage.email)
            requireView().findViewById<EditText>(AppIds.ViewIds.etWebsite).setText(mypage.website)
            requireView().findViewById<EditText>(AppIds.ViewIds.etPhoneNumber).setText(mypage.phoneNumber)
            requireView().findViewById<EditText>(AppIds.ViewIds.etLoaction).setText(mypage.location)
        })
    }

    /**
     * A stateless singleton used for the confirmation dialog's negative button.
     */
    private object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Deleting cannot be undone, so it happens only after the user confirms, through the
        // positive button.
        if (item.itemId == R.id.action_delete) {
            AlertDialog.Builder(context!!)
                    .setTitle("Delete Page")
                    .setMessage("Are you sure you want to delete this Page?\n\n" +
                            "Note: can not recover deleted pages\n")
                    .setPositiveButton(android.R.string.yes) { _, _ ->
                        deleteBusinessPage()
                    }
                    .setNegativeButton(android.R.string.no, DismissClickListener)
                    .setIcon(android.R.drawable.ic_menu_delete)
                    .show()
            // Returning true marks the delete item as handled. Every other item, such as up
            // navigation, goes to the superclass.
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
