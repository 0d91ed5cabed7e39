/*
 * Shows a tools screen whose three buttons start the deep clean screen, the SD card cleaner or a
 * separate root manager app. newInstance stores the title and category in the arguments, and
 * onCreateView inflates the layout. onActivityCreated wires the buttons to onClick, which
 * dispatches on the view id.
 */
package net.ixtano.uninstaller.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.ixtano.uninstaller.R;
import net.ixtano.uninstaller.agent.AppHelper;

public class FragmentTools extends FragmentListBase implements View.OnClickListener {
	public static FragmentTools newInstance(String title, AppCategory category) {
		FragmentTools f = new FragmentTools();
		Bundle args = new Bundle();
		args.putString("extra_title_data", title);
		args.putSerializable("extra_applist_type", category);
		f.setArguments(args);
		return f;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The buttons are found through the activity, so this must run after the fragment's view
		// is in the activity's view hierarchy.
		getActivity().findViewById(R.id.deep_clean).setOnClickListener(this);
		getActivity().findViewById(R.id.migration).setOnClickListener(this);
		getActivity().findViewById(R.id.root_manager).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent i = null;
		switch (v.getId()) {
		case R.id.deep_clean:
			i = new Intent(getActivity(), FragmentDeepClean.class);
			startActivity(i);
			break;
		case R.id.migration:
			i = new Intent(getActivity(), ActivitySDCardCleaner.class);
			startActivity(i);
			break;
		case R.id.root_manager:
			PackageManager packageManager = getActivity().getPackageManager();
			// Null when that package isn't installed or has no launcher activity.
			i = packageManager.getLaunchIntentForPackage("net.ixtano.himanager");
			boolean disabled = AppHelper.isAppDisabled(getActivity(), "net.ixtano.himanager") ;
			// There are three outcomes. No launch intent and not disabled offers a download
			// dialog. Disabled always shows a toast, even when an intent exists. Otherwise the app
			// is launched.
			if (i == null && !disabled) {
				String title = getString(R.string.title_notice_uninstall_root_app);
				String message = getString(R.string.message_notice_uninstall_root_app) + "," + getString(R.string.download_new_version);
				AppHelper.showConfirm(getActivity(), title, message, new DownloadUpdateListener(this), 
						getString(R.string.int_tools_root_manager));
			} else if (disabled){
				AppHelper.showShortToast(getActivity(), getString(R.string.root_app_is_disabled));
			} else {
				startActivity(i);
			}
			break;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
			Bundle savedInstanceState) {
		// Inflated with no parent, so layout params from the container are not applied to the root
		// view.
		return LayoutInflater.from(getActivity()).inflate(R.layout.fragment_common_tools, null);
	}

}
