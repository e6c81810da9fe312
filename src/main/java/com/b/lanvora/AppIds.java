/*
 * Re-exports ids from the generated R.id as int aliases in two nested groups, one for list rows
 * and one for screens, with no logic beyond constant reads. Every field reads the R.id field of
 * the same name, so each id must exist in the resources aapt compiles; if one is missing, R.id
 * lacks that field and this class fails to compile.
 */
package com.b.lanvora;

/**
 * View ids under the names the adapters and fragments use; each is the R.id of the same name.
 */
public final class AppIds {

    /** Ids inside list rows. */
    public static final class Id {
        /**
         * Both groups read from the same R.id space, so the grouping only sorts the ids for
         * callers and does not change any value.
         */
        public static final int ivImage = R.id.ivImage;
        public static final int tvCurrentImp = R.id.tvCurrentImp;
        public static final int tvDate = R.id.tvDate;
        public static final int tvEstImp = R.id.tvEstImp;
        public static final int tvMesssage = R.id.tvMesssage;
        public static final int tvPrice = R.id.tvPrice;
        public static final int tvStatus = R.id.tvStatus;
    }

    /** Ids inside screens. */
    public static final class ViewIds {
        /**
         * Each name must match the resource id's spelling exactly, because the field reads R.id by
         * that same name.
         */
        public static final int bottom_sheet = R.id.bottom_sheet;
        public static final int btnCreatePage = R.id.btnCreatePage;
        public static final int btnScale = R.id.btnScale;
        public static final int btnSharePost = R.id.btnSharePost;
        public static final int btnStartCampaign = R.id.btnStartCampaign;
        public static final int button = R.id.button;
        public static final int chipGroup = R.id.chipGroup;
        public static final int cl = R.id.cl;
        public static final int cv = R.id.cv;
        public static final int etCategory = R.id.etCategory;
        public static final int etDescreption = R.id.etDescreption;
        public static final int etEmail = R.id.etEmail;
        public static final int etLoaction = R.id.etLoaction;
        public static final int etName = R.id.etName;
        public static final int etPhoneNumber = R.id.etPhoneNumber;
        public static final int etWebsite = R.id.etWebsite;
        public static final int fabCall = R.id.fabCall;
        public static final int fabEmail = R.id.fabEmail;
        public static final int fabLocation = R.id.fabLocation;
        public static final int fabWebsite = R.id.fabWebsite;
        public static final int ibAddCall = R.id.ibAddCall;
        public static final int ibAddEmail = R.id.ibAddEmail;
        public static final int ibAddLocation = R.id.ibAddLocation;
        public static final int ibAddWebsite = R.id.ibAddWebsite;
        public static final int ibBack = R.id.ibBack;
        public static final int ibEdit = R.id.ibEdit;
        public static final int image = R.id.image;
        public static final int ivBussiness = R.id.ivBussiness;
        public static final int ivLogo = R.id.ivLogo;
        public static final int ivShare = R.id.ivShare;
        public static final int llAddImage = R.id.llAddImage;
        public static final int llRoot = R.id.llRoot;
        public static final int motionLayout = R.id.motionLayout;
        public static final int progressbar = R.id.progressbar;
        public static final int textView = R.id.textView;
        public static final int tvCampaigns = R.id.tvCampaigns;
        public static final int tvCategory = R.id.tvCategory;
        public static final int tvCountDown = R.id.tvCountDown;
        public static final int tvCreated = R.id.tvCreated;
        public static final int tvDesc = R.id.tvDesc;
        public static final int tvEmail = R.id.tvEmail;
        public static final int tvGallery = R.id.tvGallery;
        public static final int tvInfo = R.id.tvInfo;
        public static final int tvName = R.id.tvName;
        public static final int tvPhone = R.id.tvPhone;
        public static final int tvShopName = R.id.tvShopName;
        public static final int viewBackground = R.id.viewBackground;
        public static final int viewBorder = R.id.viewBorder;
    }
}
