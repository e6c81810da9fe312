/*
 * Hosts one of three page screens in R.id.container, chosen from the "my_page" extra: the add form
 * when there are no extras, the owner's page for a BusinessPage, or the detail screen for a plain
 * id. Every fragment is tagged with its simple class name, so the result and permission callbacks
 * below find the add form and the owner's page by that tag and pass the callback on. A fragment
 * that isn't present gives null and is skipped.
 */
package com.b.lanvora.activities

import android.content.Intent
import android.os.Bundle
import com.b.lanvora.R
import com.b.lanvora.fragments.BusinessDetailFragment
import com.b.lanvora.fragments.BusinessPageAddFragment
import com.b.lanvora.fragments.MyPageFragment
import com.b.lanvora.model.BusinessPage
import com.lanvora.utils.AppUtils

class PageContainerActivity : MyBaseActivity() {
    /**
     * Set only in the BusinessPage and String branches of onCreate; with no extras it stays
     * uninitialized, and reading it then throws.
     */
    lateinit var myPage : BusinessPage
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The tag matches the one given in onCreate, so this finds the form only when it was the
        // screen added.
        val pageForm = supportFragmentManager.findFragmentByTag(BusinessPageAddFragment::class.java.simpleName)
        pageForm?.onActivityResult(requestCode,resultCode,data)

        val myPageFragment = supportFragmentManager.findFragmentByTag(MyPageFragment::class.java.simpleName)
        myPageFragment?.onActivityResult(requestCode,resultCode,data)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_page_container)
        // No extras means a new page is being created.
        // After a recreation the fragment manager has put the screen back already.
        if (intent.extras == null) {
            supportFragmentManager.beginTransaction().apply {
                // After a recreation savedInstanceState is non-null, so nothing is added and the
                // commit carries an empty transaction.
                if (savedInstanceState == null) add(R.id.container, BusinessPageAddFragment(), BusinessPageAddFragment::class.java.simpleName)
                commit()
            }
        }
        else if (intent.extras!!.getSerializable("my_page") is BusinessPage) {
            // The value is read a second time here; the `is` check above already proved it is a
            // BusinessPage.
            myPage = intent.extras!!.getSerializable("my_page") as BusinessPage
            supportFragmentManager.beginTransaction().apply {
                if (savedInstanceState == null) add(R.id.container, MyPageFragment.newInstance(myPage), MyPageFragment::class.java.simpleName)
                commit()
            }
        }
        else if (intent.extras!!.getSerializable("my_page") is String) {
            // Only the page id was passed; the detail screen loads the rest
            myPage = BusinessPage()
            // Reads the same key as a String, which the branch condition already checked.
            myPage.id = intent.extras!!.getString("my_page")
            supportFragmentManager.beginTransaction().apply {
                if (savedInstanceState == null) add(R.id.container, BusinessDetailFragment.newInstance(myPage), BusinessDetailFragment::class.java.simpleName)
                commit()
            }
        }
        // Runs on every onCreate, including after a recreation, and hides the keyboard whenever a
        // screen is pushed or popped.
        supportFragmentManager.addOnBackStackChangedListener {
            AppUtils.hideKeyboard(this)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        supportFragmentManager.findFragmentByTag(BusinessPageAddFragment::class.java.simpleName)?.onRequestPermissionsResult(requestCode,permissions,grantResults)
        supportFragmentManager.findFragmentByTag(MyPageFragment::class.java.simpleName)?.onRequestPermissionsResult(requestCode,permissions,grantResults)
    }
}
