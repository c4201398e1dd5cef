package com.wellaren.activity.forum;

import android.app.Activity;

/** A screen of the larger program that the account screen starts; not part of this one. */
public class ForumSignInActivity extends Activity {
}
