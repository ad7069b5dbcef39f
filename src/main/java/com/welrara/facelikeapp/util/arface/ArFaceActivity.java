/*
 * Abstract base activity that adds no members to PhotoBaseActivity.
 */
package com.welrara.facelikeapp.util.arface;

import com.welrara.facelikeapp.activity.PhotoBaseActivity;

public abstract class ArFaceActivity extends PhotoBaseActivity {

}
