/*
 * Binds the widget_lunar layout's date, day and moon views to typed fields. Inflation hands the
 * root to bind, which looks up the three children in order. It builds the binding only when all
 * three exist, otherwise throwing a NullPointerException that names the first absent id.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalroria.weather.R;

/**
 * rootView and widgetRoot both point at the same LinearLayout, so getRoot and widgetRoot give the
 * same view.
 */
public final class WidgetLunarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView widgetDate;

  @NonNull
  public final TextView widgetDay;

  @NonNull
  public final ImageView widgetMoon;

  @NonNull
  public final LinearLayout widgetRoot;

  private WidgetLunarBinding(@NonNull LinearLayout rootView, @NonNull TextView widgetDate,
      @NonNull TextView widgetDay, @NonNull ImageView widgetMoon,
      @NonNull LinearLayout widgetRoot) {
    this.rootView = rootView;
    this.widgetDate = widgetDate;
    this.widgetDay = widgetDay;
    this.widgetMoon = widgetMoon;
    this.widgetRoot = widgetRoot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetLunarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetLunarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is called with attach set to false and the view is added afterwards, so a null
    // parent works only when attachToParent is false.
    View root = inflater.inflate(R.layout.widget_lunar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetLunarBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id, which is reported in the exception.
    int id;
    missingId: {
      id = R.id.widget_date;
      TextView widgetDate = ViewBindings.findChildViewById(rootView, id);
      if (widgetDate == null) {
        break missingId;
      }

      id = R.id.widget_day;
      TextView widgetDay = ViewBindings.findChildViewById(rootView, id);
      if (widgetDay == null) {
        break missingId;
      }

      id = R.id.widget_moon;
      ImageView widgetMoon = ViewBindings.findChildViewById(rootView, id);
      if (widgetMoon == null) {
        break missingId;
      }

      // The root entry needs no lookup because it is the root view itself; the cast throws
      // ClassCastException for any other root type.
      LinearLayout widgetRoot = (LinearLayout) rootView;

      return new WidgetLunarBinding((LinearLayout) rootView, widgetDate, widgetDay, widgetMoon,
          widgetRoot);
    }
    // This is reached only through a break, so id holds the resource that was not found; for
    // example, it is widget_moon when the date and day views exist but the moon view does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
