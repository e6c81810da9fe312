// Stand-in for the Kotlin Android Extensions synthetic view properties of layout
// activity_bussiness_page_add: each view BusinessPageAddFragment names, found by id in the
// fragment's view (no caching).
package kotlinx.android.synthetic.main.activity_bussiness_page_add

import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.b.lanvora.R

/**
 * Throws when the fragment has no view, where Kotlin Android Extensions gives null.
 */
val Fragment.ivBussiness: ImageView get() = requireView().findViewById<ImageView>(R.id.ivBussiness)!!
val Fragment.btnCreatePage: Button get() = requireView().findViewById<Button>(R.id.btnCreatePage)!!
val Fragment.etName: EditText get() = requireView().findViewById<EditText>(R.id.etName)!!
val Fragment.etCategory: EditText get() = requireView().findViewById<EditText>(R.id.etCategory)!!
val Fragment.etEmail: EditText get() = requireView().findViewById<EditText>(R.id.etEmail)!!
val Fragment.etPhoneNumber: EditText get() = requireView().findViewById<EditText>(R.id.etPhoneNumber)!!
val Fragment.toolbar: Toolbar get() = requireView().findViewById<Toolbar>(R.id.toolbar)!!
