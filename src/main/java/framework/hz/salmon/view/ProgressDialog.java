/*
 * Wraps the SpotsDialog spinner in the app's Custom style and keeps the Activity it was built
 * with.
 */
package framework.hz.salmon.view;

import android.app.Activity;

import dmax.dialog.SpotsDialog;

import framework.hz.salmon.R;

public class ProgressDialog extends SpotsDialog{


    private Activity mContext;

    public ProgressDialog(Activity context) {
        super(context, R.style.Custom);
        this.mContext =  context;

    }
}
