/*
 * Shows a draft print on screen instead of sending it to a device. print joins the draft's byte
 * chunks into text, wraps them in an HTML page and adds an HtmlViewFragment into the print preview
 * container. The fragment's close button calls back into handleClose, which removes that fragment
 * and then runs the base close handling, so print must run before handleClose.
 */
package si.quasara.android.commons.printer.html;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import si.quasara.android.commons.R;
import si.quasara.android.commons.printer.DisplayPrinter;
import si.quasara.android.commons.printer.DraftPrint;
import si.quasara.android.commons.printer.PrintBytes;
import si.quasara.android.commons.printer.PrintingException;
import si.quasara.android.commons.task.TaskHandler;

public class HtmlDisplayPrinter extends DisplayPrinter {

    /**
     * Set by print and read by handleClose; only the most recently created fragment is kept here.
     */
    HtmlViewFragment printViewFragment;

    public HtmlDisplayPrinter(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    public void print(DraftPrint draftPrint, TaskHandler taskHandler) throws PrintingException {
        printViewFragment = new HtmlViewFragment();
        printViewFragment.setArguments(provideArgsBundle(draftPrint));
        printViewFragment.setOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClose();
            }
        });

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.print_preview_container, printViewFragment);
        transaction.commit();
    }

    private Bundle provideArgsBundle(DraftPrint draftPrint){
        Bundle bundle = new Bundle();
        // The page and the printer's encoding reach the fragment as arguments, which it reads in
        // onCreateView.
        bundle.putString(HtmlViewFragment.KEY_ARGS_DATA, getHtmlData(draftPrint));
        bundle.putString(HtmlViewFragment.KEY_ARGS_ENCODING, getEncoding());
        return bundle;
    }

    @Override
    protected void handleClose(){
        fragmentManager.beginTransaction().remove(printViewFragment).commit();
        super.handleClose();
    }

    private String getHtmlData(DraftPrint draftPrint) {
        // The pre element keeps the spaces and line breaks of the fixed-width receipt layout.
        return "<!DOCTYPE html><html><head></head><body><pre>" + getMergedData(draftPrint) + "</pre></body></html>";
    }

    private String getMergedData(DraftPrint draftPrint) {
        StringBuilder sb = new StringBuilder();
        for (PrintBytes printBytes : draftPrint.getData(this).getPrintBytes()) {
            // Each chunk is decoded with the platform default charset, and chunks are appended in
            // the order getPrintBytes returns them.
            sb.append(new String(printBytes.getData()));
        }

        return sb.toString();
    }
}
