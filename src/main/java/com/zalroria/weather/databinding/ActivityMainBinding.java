/*
 * Binds the views of the activity_main layout to typed fields so callers can reach them without
 * repeated lookups. Both inflate overloads inflate the layout and pass the root to bind. bind
 * looks up every required child by id and builds the binding only if all of them are found;
 * otherwise it throws a NullPointerException naming the first absent id. Every field is final, so
 * the object keeps the references found at bind time and never refreshes them.
 */
package com.zalroria.weather.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalroria.weather.R;

/**
 * Holds one reference per required view, and none can be null, because bind is the only caller of
 * the private constructor and it checks every lookup first.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * The object that bind received, returned by getRoot; bind casts it to LinearLayout, so the
   * layout's top element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout currentCard;

  @NonNull
  public final TextView currentDescription;

  @NonNull
  public final TextView currentHumidity;

  @NonNull
  public final ImageView currentIcon;

  @NonNull
  public final TextView currentTemperature;

  @NonNull
  public final LinearLayout dailyList;

  @NonNull
  public final TextView dailyTitle;

  @NonNull
  public final LinearLayout hourlyList;

  @NonNull
  public final TextView hourlyTitle;

  /**
   * Points at the very same object as rootView, because bind fills it from the cast root rather
   * than from a child lookup.
   */
  @NonNull
  public final LinearLayout pageRoot;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView versionText;

  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout currentCard,
      @NonNull TextView currentDescription, @NonNull TextView currentHumidity,
      @NonNull ImageView currentIcon, @NonNull TextView currentTemperature,
      @NonNull LinearLayout dailyList, @NonNull TextView dailyTitle,
      @NonNull LinearLayout hourlyList, @NonNull TextView hourlyTitle,
      @NonNull LinearLayout pageRoot, @NonNull TextView statusText, @NonNull Toolbar toolbar,
      @NonNull TextView versionText) {
    this.rootView = rootView;
    this.currentCard = currentCard;
    this.currentDescription = currentDescription;
    this.currentHumidity = currentHumidity;
    this.currentIcon = currentIcon;
    this.currentTemperature = currentTemperature;
    this.dailyList = dailyList;
    this.dailyTitle = dailyTitle;
    this.hourlyList = hourlyList;
    this.hourlyTitle = hourlyTitle;
    this.pageRoot = pageRoot;
    this.statusText = statusText;
    this.toolbar = toolbar;
    this.versionText = versionText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and stays
   * detached.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing false to the inflater and then calling addView leaves attachment to this method while
   * a non-null parent still supplies the root's layout parameters; parent must be non-null
   * whenever attachToParent is true.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in a fixed order, so when several views are missing only the first in that order
   * appears in the exception, for example current_card rather than toolbar.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id, which is reported in the exception.
    int id;
    missingId: {
      id = R.id.current_card;
      LinearLayout currentCard = ViewBindings.findChildViewById(rootView, id);
      if (currentCard == null) {
        break missingId;
      }

      id = R.id.current_description;
      TextView currentDescription = ViewBindings.findChildViewById(rootView, id);
      if (currentDescription == null) {
        break missingId;
      }

      id = R.id.current_humidity;
      TextView currentHumidity = ViewBindings.findChildViewById(rootView, id);
      if (currentHumidity == null) {
        break missingId;
      }

      id = R.id.current_icon;
      ImageView currentIcon = ViewBindings.findChildViewById(rootView, id);
      if (currentIcon == null) {
        break missingId;
      }

      id = R.id.current_temperature;
      TextView currentTemperature = ViewBindings.findChildViewById(rootView, id);
      if (currentTemperature == null) {
        break missingId;
      }

      id = R.id.daily_list;
      LinearLayout dailyList = ViewBindings.findChildViewById(rootView, id);
      if (dailyList == null) {
        break missingId;
      }

      id = R.id.daily_title;
      TextView dailyTitle = ViewBindings.findChildViewById(rootView, id);
      if (dailyTitle == null) {
        break missingId;
      }

      id = R.id.hourly_list;
      LinearLayout hourlyList = ViewBindings.findChildViewById(rootView, id);
      if (hourlyList == null) {
        break missingId;
      }

      id = R.id.hourly_title;
      TextView hourlyTitle = ViewBindings.findChildViewById(rootView, id);
      if (hourlyTitle == null) {
        break missingId;
      }

      // The root itself serves as this view; the cast throws ClassCastException if the root is not
      // a LinearLayout, even though the nine lookups above already passed.
      LinearLayout pageRoot = (LinearLayout) rootView;

      id = R.id.status_text;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.version_text;
      TextView versionText = ViewBindings.findChildViewById(rootView, id);
      if (versionText == null) {
        break missingId;
      }

      return new ActivityMainBinding((LinearLayout) rootView, currentCard, currentDescription,
          currentHumidity, currentIcon, currentTemperature, dailyList, dailyTitle, hourlyList,
          hourlyTitle, pageRoot, statusText, toolbar, versionText);
    }
    // getResourceName turns the integer id into its full package:type/name form, so the message
    // identifies which layout entry was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
