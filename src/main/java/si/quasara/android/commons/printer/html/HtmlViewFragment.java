/*
 * Fragment that renders an HTML print preview in a WebView and offers a close button. The HTML and
 * its encoding come from the arguments bundle under the two keys below, and the close action is
 * passed on to whatever listener was set.
 */
package si.quasara.android.commons.printer.html;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import si.quasara.android.commons.R;
import si.quasara.android.commons.gui.OrientationProvider;

public class HtmlViewFragment extends Fragment {

    public static final String KEY_ARGS_DATA = "data";
    public static final String KEY_ARGS_ENCODING = "encoding";

    private View.OnClickListener onCloseListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.html_print_fragment, container, false);
        WebView htmlPrintWebView = (WebView) rootView.findViewById(R.id.print_view_webview);

        // Portrait uses a fixed-width font size of 15, and any other orientation uses 20.
        if (OrientationProvider.isPortrait(getContext())) {
            htmlPrintWebView.getSettings().setDefaultFixedFontSize(15);
        } else {
            htmlPrintWebView.getSettings().setDefaultFixedFontSize(20);
        }

        // The page loads from the argument string with no base URL and no history URL, so the
        // arguments must be set before the view is created.
        htmlPrintWebView.loadDataWithBaseURL(null, getArguments().getString(KEY_ARGS_DATA), "text/html", getArguments().getString(KEY_ARGS_ENCODING), null);

        final Button btnClose = (Button) rootView.findViewById(R.id.close_print_view_button);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is held only in this field and not in the arguments, so a fragment
                // that the system recreates has no listener and its button does nothing.
                if (onCloseListener != null) {
                    onCloseListener.onClick(btnClose);
                }
            }
        });

        return rootView;
    }

    public void setOnCloseListener(View.OnClickListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }
}
