package com.talmelin.core.ui;

/** Base of the SDK screens that show a user form (login) under the app's logo. */
public abstract class UserFormActivity extends BaseActivity {

    /** The logo drawable shown above the form (0: the layout's own). */
    public abstract int getLogoDrawableId();
}
