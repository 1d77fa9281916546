// Stand-in for the Facebook SDK's FacebookActivity (the login screen host); the stand-in shows nothing.
package com.facebook;

import androidx.fragment.app.FragmentActivity;

public class FacebookActivity extends FragmentActivity {
}
