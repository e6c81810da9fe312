/*
 * Shows one campaign ad (image, shop logo, name, category, description) from a Campaign passed in
 * the arguments. Once the main image load ends, whether it worked or failed, a six-second
 * countdown runs in a label. When it finishes it adds to the campaign's impression progress in
 * Firestore, dismisses the cached current campaign, and pushes a detail fragment given the logo's
 * size and screen position. Tapping the name, category or logo pushes the business detail instead.
 * The active flag and the timer cancel in onDestroyView keep late timer callbacks from touching a
 * view that is gone.
 */
package com.b.lanvora.fragments

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.b.lanvora.AppIds
import com.b.lanvora.R
import com.b.lanvora.activities.MyBaseActivity
import com.b.lanvora.model.Campaign
import com.lanvora.utils.AppUtils
import com.lanvora.utils.CampaignCache
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

class CampaignFragment2 : Fragment() {
    private lateinit var campaign: Campaign
    /**
     * Kept so onDestroyView can cancel it; null until the image load ends.
     */
    private var countDownTimer : CountDownTimer? = null
    // Cleared when the view goes away so late timer callbacks do nothing
    private var active = true
    override fun onDestroyView() {
        active = false
        countDownTimer?.cancel()
        super.onDestroyView()
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_campaign, container, false)
    }

    /**
     * Called from both Picasso callbacks; each call makes a new timer and overwrites the field, so
     * only the latest one is cancelled later.
     */
    fun startCountDown() {
        // Runs 6000 ms, ticking every 1000 ms.
        countDownTimer = object: CountDownTimer(6000,1000) {
            override fun onTick(millisUntilFinished: Long) {
                if (!active)
                    return

                // Integer division floors, so 2500 ms left shows "Ad - 2 sec".
                requireView().findViewById<TextView>(AppIds.ViewIds.tvCountDown).text = "Ad - " + (millisUntilFinished / 1000).toString() + " sec"
            }

            override fun onFinish() {
                if (!active)
                    return
                // Each finished view adds 1/price, so with a price of 200 each view adds 0.005 and
                // 200 views add 1.0. A price of 0 gives Infinity.
                FirebaseFirestore.getInstance().collection("app_campaign").document(campaign.id).update("analytics.progress_impression",FieldValue.increment(1 / campaign.price.toDouble()))
                requireView().findViewById<TextView>(AppIds.ViewIds.tvCountDown).text = "Ad - Done"
                CampaignCache.dismissCurrentCampaign()

                // Filled with the logo's top-left x and y on screen, which are passed on with its
                // width and height.
                val location = IntArray(2)
                requireView().findViewById<ImageView>(AppIds.ViewIds.ivLogo).getLocationOnScreen(location)
                // The detail is added over the ad and pushed on the back stack, so back returns
                // here.
                // The timer may end in the background, after state is saved, so that is allowed.
                activity!!.supportFragmentManager.beginTransaction()
                    .add(R.id.container,CampaignDetailFragment.newInstance(requireView().findViewById<ImageView>(AppIds.ViewIds.ivLogo).width
                        , requireView().findViewById<ImageView>(AppIds.ViewIds.ivLogo).height
                        ,location[0]
                        ,location[1]
                        , campaign),CampaignDetailFragment::class.java.simpleName)
                    .addToBackStack(null)
                    .commitAllowingStateLoss()
            }
        }
        // Starts the timer.
        countDownTimer?.start()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A view made again for the same instance gets a countdown of its own
        active = true

        // Throws if the fragment was built without newInstance, since arguments would be null;
        // read again on each view creation.
        campaign = arguments!!.getSerializable("campaign") as Campaign

        // The scale type is set before the load so the image is drawn with it.
        requireView().findViewById<ImageView>(AppIds.ViewIds.image).scaleType = AppUtils.scaleTypeFromName(campaign.scaleType)
        // Both callbacks start the countdown, so an image that fails to load still leads to the
        // impression count.
        Picasso.get().load(campaign.image).noFade().into(requireView().findViewById<ImageView>(AppIds.ViewIds.image), object: Callback {
            override fun onSuccess() {
                startCountDown()
            }

            override fun onError(e: Exception) {
                startCountDown()
            }

        })

        Picasso.get().load(campaign.page.logo).noFade().into(requireView().findViewById<ImageView>(AppIds.ViewIds.ivLogo))
        requireView().findViewById<TextView>(AppIds.ViewIds.tvShopName).text = campaign.page.pageName
        requireView().findViewById<TextView>(AppIds.ViewIds.tvCategory).text = campaign.page.category
        requireView().findViewById<TextView>(AppIds.ViewIds.tvDesc).text = campaign.description

        // The same business detail is added over this screen and put on the back stack, so back
        // returns to the ad.
        requireView().findViewById<TextView>(AppIds.ViewIds.tvShopName).setOnClickListener {
            (activity as MyBaseActivity).supportFragmentManager.beginTransaction().add(R.id.container, BusinessDetailFragment.newInstance(campaign.page),BusinessDetailFragment::class.java.simpleName).addToBackStack(null).commit()
        }

        // Same action as tapping the shop name.
        requireView().findViewById<TextView>(AppIds.ViewIds.tvCategory).setOnClickListener {
            (activity as MyBaseActivity).supportFragmentManager.beginTransaction().add(R.id.container, BusinessDetailFragment.newInstance(campaign.page),BusinessDetailFragment::class.java.simpleName).addToBackStack(null).commit()
        }

        // Same action as tapping the shop name.
        requireView().findViewById<ImageView>(AppIds.ViewIds.ivLogo).setOnClickListener {
            (activity as MyBaseActivity).supportFragmentManager.beginTransaction().add(R.id.container, BusinessDetailFragment.newInstance(campaign.page),BusinessDetailFragment::class.java.simpleName).addToBackStack(null).commit()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(campaign: Campaign): CampaignFragment2 {
            return CampaignFragment2().apply {
                arguments = Bundle().apply {
                    putSerializable("campaign", campaign)
                }
            }
        }
    }
}
