/*
 * Shows a map of dealers near either the device's network location or a typed address, lists them,
 * and draws a driving route to a chosen one. A typed address goes through getLocation to the
 * geocoding service; doneGetLocation then either searches around the first match or offers a list
 * whose pick returns through onLocationClick. A device fix arrives in onLocationChanged. search
 * fetches dealers around mLocation on a worker thread, fills agents with distances from
 * myLocation, and posts doneSearch to the main thread, which draws markers through drawMarker.
 * Tapping an info window or a list entry calls getDirection, which replaces the markers with the
 * dealer, the search centre and a route polyline.
 */
package org.renvavan.materialgas;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.Animator.AnimatorListener;
import com.nineoldandroids.animation.ObjectAnimator;
import com.sileria.android.SlidingTray;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.renvavan.gasguide.R;
import org.renvavan.materialgas.adapter.DealerAdapter;
import org.renvavan.materialgas.adapter.LocationAdapter;
import org.renvavan.materialgas.adapter.MarkerAdapter;
import org.renvavan.materialgas.model.Agent;
import org.renvavan.materialgas.model.MyLocation;
import org.renvavan.materialgas.model.Product;
import org.renvavan.materialgas.utils.Constants;
import org.renvavan.materialgas.utils.HttpHelper;
import org.renvavan.materialgas.utils.JsonParser;
import org.renvavan.materialgas.utils.Utils;
import org.renvavan.materialgas.views.DealerView;
import org.renvavan.materialgas.views.HandleSlide;
import org.renvavan.materialgas.views.LocationView;

public class DealerActivity extends FragmentActivity implements Constants,
		OnClickListener, LocationListener,
		DealerAdapter.OnMyMapClickListener,
		LocationAdapter.OnMyLocationClickListener {
	/**
	 * Tag under which the map fragment is added, so onCreate can find an existing one after
	 * recreation instead of adding a second.
	 */
	private static final String MAP_FRAGMENT_TAG = "map";

	private TextView tvTitle;
	private View btnBack;
	private View btnMyLocation;
	private View btnFindDealer;
	private View btnList;
	private View btnBackMap;
	private View vSearch;
	private EditText txtSearch;
	/**
	 * True while the search panel is open or sliding closed; it is cleared only when a closing
	 * animation ends.
	 */
	private boolean isSearch = false;
	/**
	 * Last device fix from the network provider; it stays 0, 0 until the first fix, and it is both
	 * the route origin and the reference point for dealer distances.
	 */
	private MyLocation myLocation = new MyLocation();
	/**
	 * Result of the last dealer search; the worker thread in search replaces it, and the main
	 * thread reads it for markers and the list tray.
	 */
	public List<Agent> agents = new ArrayList<Agent>();
	private FrameLayout popupLayout;
	private SlidingTray slidePopup;
	private ProgressDialog progressDialog;
	private View vBottom;
	/**
	 * Centre of the current dealer search, set from a device fix, a geocoded address or a list
	 * pick; it is also marked on the map.
	 */
	private MyLocation mLocation = new MyLocation();
	/**
	 * Geocoding matches for the typed address, filled by getLocation's worker thread.
	 */
	private List<MyLocation> mListLocation = new ArrayList<MyLocation>();
	// google map
	private GoogleMap mMap;
	private UiSettings mUiSettings;
	private Handler handler = new Handler();
	private SupportMapFragment mMapFragment;
	/**
	 * Points of the last driving route, replaced by JsonParser.getRoute.
	 */
	private List<LatLng> route = new ArrayList<LatLng>();
	private PolylineOptions options;
	private LocationManager locationManager;
	/**
	 * Chooses the search limit (5 near the device, 10 otherwise) and which empty-result message is
	 * shown; doneSearch resets it after each search.
	 */
	private boolean isAtMyLocation = false;
	/**
	 * Trimmed address text that getLocation sends to the geocoder.
	 */
	private String strSearch = "";

	/**
	 * Posted through handler so that results are handled on the main thread, where the map and
	 * toast calls run.
	 */
	private final Runnable doneSearch = new Runnable() {
		@Override
		public void run() {
			doneSearch();
		}
	};

	private final Runnable doneGetLocation = new Runnable() {
		@Override
		public void run() {
			doneGetLocation();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dealer);

		tvTitle = (TextView) findViewById(R.id.tv_title_dealer);
		Typeface type = Typeface.createFromAsset(this.getAssets(),
				"fonts/LindeDaxOT-Light.otf");
		tvTitle.setTypeface(type);
		btnBack = findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		btnMyLocation = findViewById(R.id.btn_my_location);
		btnMyLocation.setOnClickListener(this);
		btnFindDealer = findViewById(R.id.btn_find_dealer);
		btnFindDealer.setOnClickListener(this);
		btnList = findViewById(R.id.btn_list);
		btnList.setOnClickListener(this);
		btnBackMap = findViewById(R.id.btn_back_map);
		btnBackMap.setOnClickListener(this);
		vSearch = findViewById(R.id.v_search_dealer);
		vSearch.setOnClickListener(this);
		txtSearch = (EditText) findViewById(R.id.txt_zip_code);
		txtSearch.setTypeface(type);
		// Only an Enter key-down with non-blank text starts a geocoding search; returning false
		// leaves the event for other handlers.
		txtSearch.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				if ((event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					if (!txtSearch.getText().toString().trim().equals("")) {
						hideSearch();
						if (mMap != null) {
							// Old markers and routes are removed before the new results arrive.
							mMap.clear();
						}
						strSearch = txtSearch.getText().toString().trim();
						// A typed address is not the device location, so the search uses the limit
						// of 10 and the general no-result message.
						isAtMyLocation = false;
						getLocation();
					}
				}
				return false;
			}
		});
		popupLayout = (FrameLayout) findViewById(R.id.v_popup);
		vBottom = findViewById(R.id.v_bottom);
		// Reuses the fragment found by tag after recreation; otherwise it creates one that follows
		// its view lifecycle and adds it under that tag.
		mMapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentByTag(MAP_FRAGMENT_TAG);
		if (mMapFragment == null) {
			GoogleMapOptions options = new GoogleMapOptions();
			options.useViewLifecycleInFragment(true);
			mMapFragment = SupportMapFragment.newInstance(options);
			FragmentTransaction fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			fragmentTransaction.add(R.id.map, mMapFragment, MAP_FRAGMENT_TAG);
			fragmentTransaction.commit();
		}
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Arguments are provider, minimum time in milliseconds (10) and minimum distance in metres
		// (300000); onLocationChanged removes the updates after the first fix.
		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
				10, 300000, this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// setupMap runs on every resume, so a map that was not yet available on an earlier call is
		// picked up here.
		setupMap();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops location callbacks and closes a showing progress dialog so neither outlives the
		// activity.
		locationManager.removeUpdates(this);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
	}

	/**
	 * Takes the map once. mMap stays null until getMap returns a map; then the built-in zoom and
	 * my-location buttons are hidden and the click handlers are installed. While getMap returns
	 * null, nothing is set up and the next onResume tries again.
	 */
	private void setupMap() {
		if (mMap == null) {
			mMap = mMapFragment.getMap();
			if (mMap != null) {
				mMap.setMyLocationEnabled(true);
				mUiSettings = mMap.getUiSettings();
				mUiSettings.setZoomControlsEnabled(false);
				mUiSettings.setMyLocationButtonEnabled(false);
				mMap.setOnMapClickListener(new OnMapClickListener() {
					@Override
					public void onMapClick(LatLng point) {
						// A tap on the map closes the keyboard and the search panel.
						hideSearch();
					}
				});

				mMap.setOnInfoWindowClickListener(new OnInfoWindowClickListener() {
					@Override
					public void onInfoWindowClick(Marker marker) {
						// The marker's position becomes the route destination, and its snippet is
						// carried onto the single dealer marker that getDirection draws.
						marker.hideInfoWindow();
						MyLocation mLocation = new MyLocation();
						mLocation.setLatitude(marker.getPosition().latitude);
						mLocation.setLongitude(marker.getPosition().longitude);
						getDirection(mLocation, marker.getSnippet());
					}
				});
			}
		}
	}

	@Override
	public void onBackPressed() {
		// With the search panel open, back slides it up 200 pixels over 500 ms; only then is it
		// hidden, its text cleared and isSearch reset. Otherwise back closes the activity.
		if (isSearch) {
			ObjectAnimator animation = ObjectAnimator.ofFloat(vSearch,
					"translationY", 0, -200);
			animation.addListener(new AnimatorListener() {
				@Override
				public void onAnimationStart(Animator arg0) {
				}

				@Override
				public void onAnimationRepeat(Animator arg0) {
				}

				@Override
				public void onAnimationEnd(Animator arg0) {
					txtSearch.setText("");
					vSearch.setVisibility(View.GONE);
					isSearch = false;
				}

				@Override
				public void onAnimationCancel(Animator arg0) {
				}
			});
			animation.setDuration(500);
			animation.start();
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_my_location:
			// Marks the search as near the device, which gives the limit of 5 and the
			// no-near-dealer message.
			isAtMyLocation = true;
			// myLocation stays at 0, 0 until the first fix
			if (myLocation.getLatitude() != 0 || myLocation.getLongitude() != 0) {
				CameraPosition cameraPosition = new CameraPosition.Builder()
						.target(new LatLng(myLocation.getLatitude(), myLocation
								.getLongitude())).zoom(14).build();
				if (mMap != null) {
					mMap.animateCamera(CameraUpdateFactory
							.newCameraPosition(cameraPosition));
				}
				// Assigns the same object, so later changes to myLocation also move the search
				// centre.
				mLocation = myLocation;
				search();
			} else {
				// No fix yet, so updates are requested again with zero time and distance limits;
				// onLocationChanged then moves the camera, searches and removes the updates.
				locationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, 0, 0, this);
			}
			break;
		case R.id.btn_list:
			// Shows the last results in a sliding tray inside popupLayout; closing the tray
			// empties and hides the layout.
			DealerView dealerView = new DealerView(this, agents);
			HandleSlide mHandle = new HandleSlide(this);
			slidePopup = new SlidingTray(this, mHandle, dealerView, 3);
			slidePopup.setAllowSingleTap(false);
			slidePopup.setTopOffset(50);
			slidePopup
					.setOnDrawerCloseListener(new SlidingTray.OnDrawerCloseListener() {
						@Override
						public void onDrawerClosed() {
							popupLayout.removeAllViews();
							popupLayout.setVisibility(View.GONE);
						}
					});
			popupLayout.setVisibility(View.VISIBLE);
			popupLayout.addView(slidePopup);
			slidePopup.animateOpen();
			break;
		case R.id.btn_find_dealer:
			// Opens the panel only once: it is shown and focused, the keyboard is forced up, and
			// the panel slides down from -200 pixels over 300 ms.
			if (!isSearch) {
				isSearch = true;
				vSearch.setVisibility(View.VISIBLE);
				txtSearch.requestFocus();
				InputMethodManager imm = (InputMethodManager) this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
				ObjectAnimator animation = ObjectAnimator.ofFloat(vSearch,
						"translationY", -200, 0);
				animation.addListener(new AnimatorListener() {
					@Override
					public void onAnimationStart(Animator arg0) {
					}

					@Override
					public void onAnimationRepeat(Animator arg0) {
					}

					@Override
					public void onAnimationEnd(Animator arg0) {
					}

					@Override
					public void onAnimationCancel(Animator arg0) {
					}
				});
				animation.setDuration(300);
				animation.start();
			}
			break;
		case R.id.btn_back_map:
			backToMap();
			break;
		case R.id.v_search_dealer:
			hideSearch();
			break;
		}
	}

	/**
	 * Returns from the route view: the bottom bar is shown again, this button is hidden, and the
	 * markers of the last search are redrawn, which drops the route line.
	 */
	private void backToMap() {
		vBottom.setVisibility(View.VISIBLE);
		btnBackMap.setVisibility(View.GONE);
		mMap.clear();
		drawMarker(agents);
	}

	/**
	 * Adds one marker per dealer plus an unstyled marker at the search centre, then installs
	 * MarkerAdapter for info windows. An empty or null list, or a null map, draws nothing, not
	 * even the centre marker.
	 */
	private void drawMarker(List<Agent> agents) {
		if (agents != null && agents.size() > 0) {
			if (mMap != null) {
				for (int i = 0; i < agents.size(); i++) {
					Agent agent = agents.get(i);
					// dealer details joined by '|', product names appended after '~'
					String snippet = agent.getDistance() + "|"
							+ agent.getStreet() + "|" + agent.getCity() + "|"
							+ agent.getCountry() + "|" + agent.getOpenHour()
							+ "|" + agent.getDirectTel() + "|" + agent.getTel()
							+ "|" + agent.getEmail() + "|" + agent.getWeb();
					List<Product> products = agent.getProducts();
					// With products A and B the snippet ends "...~A|B|", because the loop adds a
					// trailing '|'; without products no '~' is added.
					if (products != null && products.size() > 0) {
						snippet += "~";
						for (int k = 0; k < products.size(); k++) {
							snippet += products.get(k).getName() + "|";
						}
					}
					mMap.addMarker(new MarkerOptions()
							.position(
									new LatLng(agent.getLatitude(), agent
											.getLongitue()))
							.title(agent.getName())
							.snippet(snippet)
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.marker_icon)));
				}
				mMap.addMarker(new MarkerOptions()
						.position(new LatLng(mLocation.getLatitude(),
								mLocation.getLongitude())));
				MarkerAdapter markerAdapter = new MarkerAdapter(this);
				mMap.setInfoWindowAdapter(markerAdapter);
			}
		}
	}

	/**
	 * Queries dealers within radius 20 around mLocation on a worker thread, using the saved
	 * language (empty if unset) as locale, then posts doneSearch. Each dealer's distance is
	 * measured from myLocation, the device fix, not from mLocation, so for an address search it is
	 * still the distance to the user.
	 */
	private void search() {
		showProgress();
		Thread thread = new Thread() {
			@Override
			public void run() {
				SharedPreferences pref = getSharedPreferences("config_language", MODE_PRIVATE);
				String locale = pref.getString("language", "");
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("longitude",
						String.valueOf(mLocation.getLongitude()));
				params.put("latitude",
						String.valueOf(mLocation.getLatitude()));
				params.put("radius", "20");
				params.put("locale", locale);
				params.put("dealer_type", "depot");
				if (isAtMyLocation) {
					params.put("limit", "5");
				} else {
					params.put("limit", "10");
				}
				String data = HttpHelper.getData("http://dealerlocator.example/api/dealers?"
						+ Utils.getParamString(params));
				// The list starts empty, so a failed request leaves an empty list and doneSearch
				// shows a no-result message.
				agents = new ArrayList<Agent>();
				if (data != null) {
					agents = JsonParser.getAllAgent(data);
					if(agents != null && agents.size() > 0) {
						for(int i = 0; i < agents.size(); i++) {
							Agent agent = agents.get(i);
							agent.setDistance(distFrom(agent.getLatitude(), agent.getLongitue(), myLocation.getLatitude(), myLocation.getLongitude()));
							agents.set(i, agent);
						}
					}
				}
				// Ordering is left to Utils.sortByDistance, which is called even on an empty list.
				Utils.sortByDistance(agents);
				handler.post(doneSearch);
			}
		};
		thread.start();
	}

	/**
	 * Runs on the main thread. With results it shows a count toast, draws markers and zooms to
	 * level 10 on the search centre; without results, the message depends on isAtMyLocation. In
	 * both cases the progress dialog is closed and isAtMyLocation reset.
	 */
	private void doneSearch() {
		if (agents != null && agents.size() > 0) {
			// The count goes into the R.string.result format; for example, 7 dealers fill its
			// placeholder with 7.
			String result = String.format(getText(R.string.result).toString(), agents.size());
			Toast toast = Toast.makeText(getApplicationContext(), result,
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			if (mMap != null) {
				drawMarker(agents);
				CameraPosition cameraPosition = new CameraPosition.Builder()
						.target(new LatLng(mLocation.getLatitude(), mLocation
								.getLongitude())).zoom(10).build();
				mMap.animateCamera(CameraUpdateFactory
						.newCameraPosition(cameraPosition));
			}
		} else {
			if(!isAtMyLocation) {
				Toast toast = Toast.makeText(getApplicationContext(),
						getText(R.string.no_result), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				Toast toast = Toast.makeText(getApplicationContext(),
						getText(R.string.no_near_dealer), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			
		}
		dismissProgress();
		isAtMyLocation = false;
	}

	/**
	 * Geocodes strSearch on a worker thread, defaulting the language to "en" when none is saved,
	 * then posts doneGetLocation.
	 */
	private void getLocation() {
		showProgress();
		Thread thread = new Thread() {
			@Override
			public void run() {
				SharedPreferences pref = getSharedPreferences("config_language", MODE_PRIVATE);
				String locale = pref.getString("language", "en");
				// Code from Utils.getCountryCode that each result's country code is compared
				// against below.
				String langCode = Utils.getCountryCode(locale);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("sensor", "false");
				params.put("address", strSearch);
				String param = Utils.getParamString(params);
				String data = HttpHelper.getData("http://maps.googleapis.com/maps/api/geocode/json?" + param);
				mListLocation = new ArrayList<MyLocation>();
				if (data != null) {
					mListLocation = JsonParser.getLocation(data);
				}
				// outside English, keep only results in the selected language's country
				if(!locale.equals("en") && mListLocation != null && mListLocation.size() > 0) {
					// Walks from the end so that removals don't shift entries not yet visited:
					// with three results and index 2 removed first, indices 0 and 1 still point to
					// the same items. Results with no country code are dropped too.
					for(int i = mListLocation.size() - 1; i >= 0; i--) {
						MyLocation location = mListLocation.get(i);
						if(location.getCountryCode() == null || !location.getCountryCode().equalsIgnoreCase(langCode)) {
							mListLocation.remove(i);
						}
					}
				}
				Utils.sortByCountry(mListLocation);
				handler.post(doneGetLocation);
			}
		};
		thread.start();
	}

	/**
	 * For a non-English language or a single match, a dealer search starts around the first match,
	 * and the progress dialog stays up until doneSearch. With several matches under English, a
	 * tray lists them, the dialog closes, and the pick comes back through onLocationClick. No
	 * matches gives a failure toast.
	 */
	private void doneGetLocation() {
		if (mListLocation != null && mListLocation.size() > 0) {
			SharedPreferences pref = getSharedPreferences("config_language", MODE_PRIVATE);
			String locale = pref.getString("language", "en");
			if(!locale.equalsIgnoreCase("en") || mListLocation.size() == 1) {
				mLocation = mListLocation.get(0);
				search();
			} else {
				LocationView locationView = new LocationView(this,
						mListLocation);
				HandleSlide mHandle = new HandleSlide(this);
				slidePopup = new SlidingTray(this, mHandle, locationView, 3);
				slidePopup.setAllowSingleTap(false);
				slidePopup.setTopOffset(50);
				slidePopup
						.setOnDrawerCloseListener(new SlidingTray.OnDrawerCloseListener() {
							@Override
							public void onDrawerClosed() {
								popupLayout.removeAllViews();
								popupLayout.setVisibility(View.GONE);
							}
						});
				popupLayout.setVisibility(View.VISIBLE);
				popupLayout.addView(slidePopup);
				slidePopup.animateOpen();
				dismissProgress();
			}
		} else {
			Toast toast = Toast.makeText(getApplicationContext(),
					getText(R.string.load_location_fail), Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			dismissProgress();
		}
	}

	/**
	 * Keeps one dialog for the activity: it is created on first use and re-shown when hidden, and
	 * a call while it is showing changes nothing. Any exception here is swallowed.
	 */
	private void showProgress() {
		try {
			if (progressDialog == null) {
				progressDialog = ProgressDialog.show(this, "",
						getText(R.string.loading));
			}
			// Cancelable lets back close the dialog while a thread still runs; the thread's result
			// is still handled when it arrives.
			progressDialog.setCancelable(true);
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		} catch (Exception e) {
		}
	}

	private void dismissProgress() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Hides the keyboard; when nothing has focus, getCurrentFocus returns null and the exception
	 * is caught and printed. If the panel is open, it then slides up 200 pixels over 300 ms and is
	 * hidden, but unlike onBackPressed the typed text is kept.
	 */
	private void hideSearch() {
		try {
			InputMethodManager imm = (InputMethodManager) this
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		if (isSearch) {
			ObjectAnimator animation = ObjectAnimator.ofFloat(vSearch,
					"translationY", 0, -200);
			animation.addListener(new AnimatorListener() {
				@Override
				public void onAnimationStart(Animator arg0) {
				}

				@Override
				public void onAnimationRepeat(Animator arg0) {
				}

				@Override
				public void onAnimationEnd(Animator arg0) {
					vSearch.setVisibility(View.GONE);
					isSearch = false;
				}

				@Override
				public void onAnimationCancel(Animator arg0) {
				}
			});
			animation.setDuration(300);
			animation.start();
		}
	}

	/**
	 * A fix is stored even when the map is not ready, but the camera move and the search need the
	 * map. Updates are removed after the first non-null fix, so this runs once per request.
	 */
	@Override
	public void onLocationChanged(Location location) {
		if (location != null) {
			myLocation.setLatitude(location.getLatitude());
			myLocation.setLongitude(location.getLongitude());
			if (mMap != null && myLocation != null) {
				CameraPosition cameraPosition = new CameraPosition.Builder()
						.target(new LatLng(myLocation.getLatitude(),
								myLocation.getLongitude())).zoom(14).build();
				mMap.animateCamera(CameraUpdateFactory
						.newCameraPosition(cameraPosition));
				isAtMyLocation = true;
				mLocation = myLocation;
				search();
			}
			locationManager.removeUpdates(this);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	/**
	 * Clears the map so it shows only the dealer, the search centre and a route. The route runs
	 * from myLocation, the device fix, to the dealer and is fetched from the directions service on
	 * a worker thread; the back-to-map button appears at once.
	 */
	public void getDirection(final MyLocation location, String snippet) {
		vBottom.setVisibility(View.GONE);
		mMap.clear();
		mMap.addMarker(new MarkerOptions()
				.position(
						new LatLng(location.getLatitude(), location
								.getLongitude())).snippet(snippet)
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.marker_icon)));
		mMap.addMarker(new MarkerOptions().position(new LatLng(mLocation
				.getLatitude(), mLocation.getLongitude())));
		showProgress();
		if (myLocation != null) {
			final String url = "https://maps.googleapis.com/maps/api/directions/json?"
					+ "sensor=true&mode=driving&origin="
					+ myLocation.getLatitude() + "," + myLocation.getLongitude()
					+ "&destination=" + location.getLatitude() + ","
					+ location.getLongitude();
			Thread thread = new Thread() {
				@Override
				public void run() {
					InputStream iStream = null;
					try {
						try {
							URL urlObj = new URL(url);
							iStream = getInputStream(urlObj);
							if (iStream != null) {
								String data = convertStreamToString(iStream);
								if (data != null) {
									// The parsed points are drawn on the main thread as one blue
									// polyline of width 5.
									route = JsonParser.getRoute(data);
									handler.post(new Runnable() {
										@Override
										public void run() {
											dismissProgress();
											if (route != null && route.size() > 0) {
												options = new PolylineOptions();
												for (int i = 0; i < route.size(); i++) {
													options.add(route.get(i));
												}
												options.color(Color.BLUE);
												options.width(5);
												mMap.addPolyline(options);
											}
										}
									});
								}
							}
						} catch (Exception e) {
							// On any failure the stream is closed here; the finally block still
							// dismisses the progress dialog.
							if (iStream != null) {
								try {
									iStream.close();
								} catch (IOException e1) {
									e1.printStackTrace();
								}
								iStream = null;
							}
						}
					} finally {
						// the progress closes also when no route arrives
						handler.post(new Runnable() {
							@Override
							public void run() {
								dismissProgress();
							}
						});
						if (iStream != null) {
							try {
								iStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
							iStream = null;
						}
					}
				}
			};
			thread.start();
		}
		btnBackMap.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns null instead of throwing when the connection or its stream can't be opened;
	 * getDirection checks for null.
	 */
	protected InputStream getInputStream(URL url) {
		URLConnection conn;
		InputStream iStream = null;
		try {
			conn = url.openConnection();
			iStream = conn.getInputStream();
		} catch (IOException e) {
		}
		return iStream;
	}

	/**
	 * Reads the whole stream and closes it. readLine drops line breaks, so lines are joined with
	 * no separator and "{\n}" becomes "{}". On a read error, the text read so far is returned.
	 */
	private static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sBuf = new StringBuilder();

		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				sBuf.append(line);
			}
		} catch (IOException e) {
			Log.e(e.getMessage(), "Google parser, stream2string");
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				Log.e(e.getMessage(), "Google parser, stream2string");
			}
		}
		return sBuf.toString();
	}

	/**
	 * Callback of DealerAdapter's listener: the tray is emptied, the camera zooms to level 10 on
	 * the dealer, and its route is drawn.
	 */
	@Override
	public void onMapClick(MyLocation mLocation, String snippet) {
		popupLayout.removeAllViews();
		CameraPosition cameraPosition = new CameraPosition.Builder()
				.target(new LatLng(mLocation.getLatitude(), mLocation
						.getLongitude())).zoom(10).build();
		mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		getDirection(mLocation, snippet);
	}

	/**
	 * Distance in metres between the two points from Location.distanceTo; for example, points 0.01
	 * degree of latitude apart are about 1.1 km apart.
	 */
	private float distFrom(double lat1, double lng1, double lat2, double lng2) {
	    Location loc1 = new Location("");
	    Location loc2 = new Location("");
	    loc1.setLatitude(lat1);
	    loc1.setLongitude(lng1);
	    loc2.setLatitude(lat2);
	    loc2.setLongitude(lng2);
	    return loc1.distanceTo(loc2);
	}
	
	/**
	 * Case-insensitive match against eight country codes; a null code must be rejected by the
	 * caller, as onLocationClick does.
	 */
	private boolean checkServiceAvailable(String countryCode) {
		return countryCode.equalsIgnoreCase("SE") || countryCode.equalsIgnoreCase("NO") 
				|| countryCode.equalsIgnoreCase("DK") || countryCode.equalsIgnoreCase("LT")
				|| countryCode.equalsIgnoreCase("LV") || countryCode.equalsIgnoreCase("FI")
				|| countryCode.equalsIgnoreCase("EE") || countryCode.equalsIgnoreCase("GB");
	}
	
	/**
	 * Pick from the address list: the tray is cleared and the pick becomes the search centre. Only
	 * a supported country code starts the search; otherwise a no-service toast is shown.
	 */
	@Override
	public void onLocationClick(MyLocation location) {
		popupLayout.removeAllViews();
		mLocation = location;
		String countryCode = mLocation.getCountryCode();
		if (countryCode == null || !checkServiceAvailable(countryCode)) {
			Toast toast = Toast.makeText(getApplicationContext(),
					getText(R.string.no_service), Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} else {
			search();
		}
	}
}
