/*
 * Builds a dialog of image buttons that each hand off to another app through an intent: a policy
 * page, the app's store listing, a share chooser, a feedback email and the publisher's store
 * search, plus an optional consent withdrawal. The activity passed to the constructor is kept and
 * used for every string lookup, package query and activity start. All views are wired in onCreate
 * once the layout is set.
 */
package com.calculator.customComponents;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.calculator.R;
import com.calculator.helpers.LoadingManagerNEW;
import com.cms.CMSMain;
import com.cms.helpers.CMSHelperFunctions;

/**
 * Info dialog with privacy policy, rate, share, feedback, more apps and
 * consent withdrawal actions
 * 
 */
public class InfoDialog extends Dialog {

	/** The activity that opened the dialog */
	private Activity mCMSActivity;

	public InfoDialog(Activity activity) {
		super(activity, R.style.Dialog);
		mCMSActivity = activity;
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.dialog_info);

		final ImageView privacyI = (ImageView) findViewById(R.id.privacyPolicyI);
		final ImageView rateI = (ImageView) findViewById(R.id.rateI);
		final ImageView shareI = (ImageView) findViewById(R.id.shareI);
		final ImageView feedbackI = (ImageView) findViewById(R.id.feedbackI);
		final ImageView moreAppsI = (ImageView) findViewById(R.id.moreAppsI);

		privacyI.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				String privacyPolicyUrl = mCMSActivity.getString(R.string.privacyPolicyUrl);
				// An empty policy URL makes the button do nothing, and any failure to start a
				// viewer is silently ignored.
				if (!privacyPolicyUrl.isEmpty()) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(privacyPolicyUrl));
						mCMSActivity.startActivity(intent);
					} catch (Exception e) {
					}
				}
			}
		});

		rateI.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Uri uri = Uri.parse("market://details?id=" + mCMSActivity.getPackageName());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// Launching only when some activity resolves the market URI avoids
				// ActivityNotFoundException on devices without a store app; otherwise the tap does
				// nothing.
				if (intent.resolveActivity(mCMSActivity.getPackageManager()) != null) {
					mCMSActivity.startActivity(intent);
				}
			}
		});

		shareI.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				try {
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setType("text/plain");
					i.putExtra(Intent.EXTRA_SUBJECT, mCMSActivity.getString(R.string.app_name));
					// The shared text is a fixed sentence followed by a web store link built from
					// this app's package name.
					String sAux = "\nCheck Out This App\n\n";
					sAux = sAux + "https://play.google.com/store/apps/details?id=" + mCMSActivity.getPackageName() + "\n\n";
					i.putExtra(Intent.EXTRA_TEXT, sAux);
					mCMSActivity.startActivity(Intent.createChooser(i, "choose one"));
				} catch (Exception e) {
				}
			}
		});

		// An empty feedback address hides the button; the listener below is still attached but a
		// gone view cannot be tapped.
		if (mCMSActivity.getString(R.string.feedbackMail).equalsIgnoreCase("")) {
			feedbackI.setVisibility(View.GONE);
		}

		feedbackI.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The message/rfc822 type aims the chooser at mail apps, and EXTRA_EMAIL takes an
				// array of recipients, here just the configured address.
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				// add data
				emailIntent.setType("message/rfc822");
				emailIntent.putExtra(Intent.EXTRA_EMAIL,
								new String[] { mCMSActivity.getString(R.string.feedbackMail) });
				emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback: "
								+ mCMSActivity.getString(R.string.app_name));
				// The body is HTML passed through Html.fromHtml, so the red prompt and line breaks
				// arrive styled, followed by the device name and getAndroidVersion.
				String preFormatedBody = "<font color='red'>erase this colored text and write your feedback</font><br>"
								+ "_______________________________________________________________<br><br>"
								+ "Device:<br>" + CMSHelperFunctions.getDeviceName() + "<br>" + "Android API:<br>"
								+ getAndroidVersion();
				emailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(preFormatedBody));

				// Unlike the share and policy handlers, a missing mail client is reported with a
				// toast.
				try {
					mCMSActivity.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
				} catch (ActivityNotFoundException ex) {
					Toast.makeText(mCMSActivity, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
				}
			}
		});

		moreAppsI.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Uri uri = Uri.parse("market://search?q=pub:"
								+ mCMSActivity.getString(R.string.moreAppsDeveloperID));
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				if (intent.resolveActivity(mCMSActivity.getPackageManager()) != null) {
					mCMSActivity.startActivity(intent);
				}
			}
		});

		final ImageView withdrawI = (ImageView) findViewById(R.id.withdrawI);
		// The withdraw button is shown and given a listener only when CMSMain reports that
		// withdrawal applies.
		if (CMSMain.shouldShowWithdraw()) {
			withdrawI.setVisibility(View.VISIBLE);
			withdrawI.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The activity is cast to CMSMain.CMSMainInterface, so it must implement that
					// interface or the tap throws ClassCastException; the dialog closes after the
					// request.
					LoadingManagerNEW.getInstance().withdrawConcent(mCMSActivity, (CMSMain.CMSMainInterface) mCMSActivity);
					dismiss();
				}
			});
		} else {
			withdrawI.setVisibility(View.GONE);
		}

	}

	/**
	 * Returns the Android OS version
	 * 
	 * @return String with release and API level of the android device
	 */
	private String getAndroidVersion() {
		// Gives API level, then release in parentheses, e.g. SDK_INT 30 with release "11" yields
		// "30 (11)".
		String release = Build.VERSION.RELEASE;
		int sdkVersion = Build.VERSION.SDK_INT;
		return sdkVersion + " (" + release + ")";
	}

}
