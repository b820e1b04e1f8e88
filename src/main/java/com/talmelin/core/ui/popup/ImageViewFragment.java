/*
 * Creates a WebView in code, with no layout, and loads a small HTML page into it whose only
 * content is the image at the url argument, centred and scaled to fit on black. A tap pops the
 * fragment manager's back stack, so closing on tap relies on the fragment's transaction having
 * been added to the back stack.
 */
package com.talmelin.core.ui.popup;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

/** An image of a page shown over the reader, zoomable; a tap closes it. */
public class ImageViewFragment extends Fragment {

    private static final String ARG_URL = "url";

    /**
     * The url travels in the arguments bundle, so it survives re-creation of the fragment.
     */
    public static ImageViewFragment newInstance(String url) {
        ImageViewFragment fragment = new ImageViewFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView view = new WebView(inflater.getContext());
        view.setBackgroundColor(Color.BLACK);
        // Pinch zoom stays on while the on-screen zoom buttons are hidden by the next line.
        view.getSettings().setBuiltInZoomControls(true);
        view.getSettings().setDisplayZoomControls(false);
        view.getSettings().setAllowFileAccess(true);
        view.loadDataWithBaseURL(null, "<html><body style='margin:0;background:#000;display:flex;align-items:center;justify-content:center;height:100vh'>"
                + "<img style='max-width:100%;max-height:100%' src='" + requireArguments().getString(ARG_URL) + "'/></body></html>", "text/html", "UTF-8", null);
        view.setOnClickListener(v -> getParentFragmentManager().popBackStack());
        return view;
    }
}
