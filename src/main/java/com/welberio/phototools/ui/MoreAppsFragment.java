/*
 * Shows six round app icons that each hand a fixed package id to the Play Store helper when
 * tapped, and logs the screen view and each selection. onCreateView inflates the layout, then
 * onViewCreated loads the six drawables through Glide with a circle crop, attaches one click
 * listener per icon, and finally logs the screen view. Every view lookup goes through
 * findCachedView, whose map is emptied in onDestroyView so that a recreated view hierarchy is
 * searched afresh. Taps reach openApp, which logs before opening the store and throws
 * NullPointerException once the fragment has no activity or context.
 */
package com.welberio.phototools.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.config.ViewIds;

import com.bumptech.glide.Glide;
import com.welberio.phototools.pro.R;
import com.welberio.phototools.utilities.ActionBarHelper;
import com.welberio.phototools.utilities.PlayStoreUtils;

import java.util.HashMap;

public final class MoreAppsFragment extends Fragment {
  /**
   * Maps a view id, boxed as an Integer key, to the View found for it; it is created on first
   * lookup and emptied, not discarded, when the view is destroyed.
   */
  private HashMap viewCache;

  /**
   * The anonymous listener captures packageName, so each icon keeps its own id no matter how many
   * icons are bound.
   */
  private final void bindAppLink(ImageView imageView, final String packageName) {
    imageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        openApp(packageName);
      }
    });
  }

  /**
   * The event is logged before the store opens, so a failing store call still leaves a logged
   * selection; null as the middle argument of openStore is passed as is.
   */
  private final void openApp(String id) {
    AppCompatActivity activity = (AppCompatActivity)this.getActivity();
    if (activity != null) {
      ActionBarHelper.INSTANCE.logSelectContent(activity, "View Other Apps", id);
      Context context = this.getContext();
      if (context != null) {
        PlayStoreUtils.INSTANCE.openStore(context, null, id);
      } else {
        throw new NullPointerException();
      }
    } else {
      throw new NullPointerException();
    }

  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Without this the map would keep views from the destroyed hierarchy, and the next
    // onViewCreated would load images into views that are no longer shown.
    this.clearViewCache();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the returned view to the container
    // itself.
    return inflater.inflate(R.layout.more_apps_fragment, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // getView() already returns the inflated layout here, so findCachedView resolves each id and
    // stores it; the later bindAppLink lookups are then served from the map.
    Glide.with(this).load(R.drawable.phototips)
        .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform()).into((ImageView)this.findCachedView(ViewIds.photoTipsIV));
    Glide.with(this).load(R.drawable.dofcalculator)
        .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform()).into((ImageView)this.findCachedView(ViewIds.dofCalculatorIV));
    Glide.with(this).load(R.drawable.phototools)
        .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform()).into((ImageView)this.findCachedView(ViewIds.photoToolsIV));
    Glide.with(this).load(R.drawable.timelapsecalculator)
        .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform()).into((ImageView)this.findCachedView(ViewIds.timelapseCalcIV));
    Glide.with(this).load(R.drawable.ndcalculator)
        .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform()).into((ImageView)this.findCachedView(ViewIds.ndCalculatorIV));
    Glide.with(this).load(R.drawable.macrotools)
        .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform()).into((ImageView)this.findCachedView(ViewIds.macroToolsIV));
    ImageView imageView = (ImageView)this.findCachedView(ViewIds.photoTipsIV);
    this.bindAppLink(imageView, "com.example.phototips");
    imageView = (ImageView)this.findCachedView(ViewIds.photoToolsIV);
    this.bindAppLink(imageView, "com.example.phototools.free");
    imageView = (ImageView)this.findCachedView(ViewIds.ndCalculatorIV);
    this.bindAppLink(imageView, "com.example.ndcalculator");
    imageView = (ImageView)this.findCachedView(ViewIds.timelapseCalcIV);
    this.bindAppLink(imageView, "com.example.timelapsecalculator");
    imageView = (ImageView)this.findCachedView(ViewIds.macroToolsIV);
    this.bindAppLink(imageView, "com.example.macrocalculator.free");
    imageView = (ImageView)this.findCachedView(ViewIds.dofCalculatorIV);
    this.bindAppLink(imageView, "com.example.dofcalculator");
    // Logged only after every icon is bound; a detached fragment throws here instead of skipping
    // the log.
    AppCompatActivity activity = (AppCompatActivity)this.getActivity();
    if (activity != null) {
      ActionBarHelper.INSTANCE.logScreenView(activity, "More Apps");
    } else {
      throw new NullPointerException();
    }

  }

  // Looks a view up once and keeps it until the view is destroyed.
  public View findCachedView(int id) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }

    View cached = (View)this.viewCache.get(id);
    // A null entry covers both an id never looked up and one findViewById could not find, so a
    // missing id is searched again on every call.
    if (cached == null) {
      View root = this.getView();
      // Before onCreateView or after onDestroyView there is no root; null is returned and nothing
      // is cached.
      if (root == null) {
        return null;
      }

      cached = root.findViewById(id);
      this.viewCache.put(id, cached);
    }

    return cached;
  }

  public void clearViewCache() {
    if (this.viewCache != null) {
      this.viewCache.clear();
    }

  }

  /**
   * Static entry point that forwards to the private openApp, with the same exceptions when the
   * fragment is detached.
   */
  public static final void onAppClicked(MoreAppsFragment fragment, String id) {
    fragment.openApp(id);
  }
}
