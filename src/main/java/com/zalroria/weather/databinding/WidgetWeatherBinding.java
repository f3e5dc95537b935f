/*
 * Binds the widget_weather layout's description, humidity, temperature and icon views to typed
 * fields. Inflation feeds bind, which checks the four children in a fixed order. It either builds
 * the binding or throws a NullPointerException with the resource name of the first child not
 * found. The root LinearLayout is stored twice, as rootView and as widgetRoot.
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
 * Nothing changes after construction: every field is final and the private constructor sets each
 * one once.
 */
public final class WidgetWeatherBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView widgetDescription;

  @NonNull
  public final TextView widgetHumidity;

  @NonNull
  public final LinearLayout widgetRoot;

  @NonNull
  public final TextView widgetTemperature;

  @NonNull
  public final ImageView widgetWeatherIcon;

  /**
   * Parameter order must match the call in bind, where widgetRoot sits between humidity and
   * temperature; swapping two TextView arguments would still compile but bind the wrong views.
   */
  private WidgetWeatherBinding(@NonNull LinearLayout rootView, @NonNull TextView widgetDescription,
      @NonNull TextView widgetHumidity, @NonNull LinearLayout widgetRoot,
      @NonNull TextView widgetTemperature, @NonNull ImageView widgetWeatherIcon) {
    this.rootView = rootView;
    this.widgetDescription = widgetDescription;
    this.widgetHumidity = widgetHumidity;
    this.widgetRoot = widgetRoot;
    this.widgetTemperature = widgetTemperature;
    this.widgetWeatherIcon = widgetWeatherIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetWeatherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetWeatherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout parameters; addView below does the attaching and needs
    // parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.widget_weather, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetWeatherBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id, which is reported in the exception.
    int id;
    missingId: {
      id = R.id.widget_description;
      TextView widgetDescription = ViewBindings.findChildViewById(rootView, id);
      if (widgetDescription == null) {
        break missingId;
      }

      id = R.id.widget_humidity;
      TextView widgetHumidity = ViewBindings.findChildViewById(rootView, id);
      if (widgetHumidity == null) {
        break missingId;
      }

      // Taken from the root instead of a lookup, between the humidity and temperature checks; a
      // missing temperature or icon view still reports its own id.
      LinearLayout widgetRoot = (LinearLayout) rootView;

      id = R.id.widget_temperature;
      TextView widgetTemperature = ViewBindings.findChildViewById(rootView, id);
      if (widgetTemperature == null) {
        break missingId;
      }

      id = R.id.widget_weather_icon;
      ImageView widgetWeatherIcon = ViewBindings.findChildViewById(rootView, id);
      if (widgetWeatherIcon == null) {
        break missingId;
      }

      return new WidgetWeatherBinding((LinearLayout) rootView, widgetDescription, widgetHumidity,
          widgetRoot, widgetTemperature, widgetWeatherIcon);
    }
    // Example: if widget_description and widget_humidity exist but widget_temperature is absent,
    // id last held widget_temperature, and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
