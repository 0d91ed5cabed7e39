/*
 * Lets the user browse directories on the internal SD card or, when it is mounted, the external
 * one, create a folder, and return the chosen path to the calling activity. onCreate roots the
 * view at the internal card root and builds the list through loadDirectory. Row clicks and the
 * new-folder button go through changeDir, which rebuilds the adapter and updates the path label,
 * while the storage spinner resets the root in onItemSelected. The path label, not currentPath,
 * holds the directory being shown: currentPath stays the selected storage root, and both the
 * select button and folder creation read the label. Rename and delete are offered through a
 * context menu on rows and handed to dialog listeners.
 */
package net.ixtano.uninstaller.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;

import net.ixtano.common.ui.ListActivityBase;
import net.ixtano.uninstaller.R;
import net.ixtano.uninstaller.dao.FileItem;
import net.ixtano.uninstaller.dao.FileListAdapter;
import net.ixtano.uninstaller.agent.AppHelper;
import net.ixtano.uninstaller.agent.FileUtils;
import net.ixtano.uninstaller.agent.StorageInfo;
import net.ixtano.uninstaller.agent.StorageLocation;

public class DirSelectActivity extends ListActivityBase implements OnClickListener, OnItemClickListener, OnItemSelectedListener {
	/**
	 * Root of the selected storage, set only in onCreate and onItemSelected; changeDir leaves it
	 * unchanged, so loadDirectory compares each path against the root and the first navigation
	 * entry always leads back to it.
	 */
	private String currentPath;
	TextView pathView;
	/**
	 * Context menu item ids; being final with constant values they also serve as case labels in
	 * onContextItemSelected.
	 */
	private final int renameId = 1;
	private final int deleteId = 2;
	private FileListAdapter adapter;
	private EditText nameInput;
	/**
	 * Index 0 holds the internal card root and index 1 the external one, matching the spinner
	 * positions; a missing root is stored as an empty string.
	 */
	private String[] storagePaths;

	/**
	 * Creates the adapter for the given directory
	 * 
	 * @return the <code>FileListAdapter</code>
	 */
	private FileListAdapter loadDirectory(final String path) {
		File currentDir = new File(path);
		File[] files = currentDir.listFiles();
		ArrayList<FileItem> items = new ArrayList<FileItem>();

		// Navigation entries are added only below the storage root: one pointing to the root
		// itself and one to the parent of the listed directory. With root /mnt/sdcard and path
		// /mnt/sdcard/Music/Rock they lead to /mnt/sdcard and /mnt/sdcard/Music.
		if (!path.equals(currentPath)) {
			FileItem currentItem = new FileItem();
			currentItem.name = ".0001";
			currentItem.path = currentPath;
			currentItem.isDirectory = true;
			items.add(currentItem);
			FileItem parentDirItem = new FileItem();
			parentDirItem.name = ".0002";
			parentDirItem.path = currentDir.getParent();
			parentDirItem.isDirectory = true;
			items.add(parentDirItem);
		}

		// listFiles returns null when the path is not a readable directory, leaving only the
		// navigation entries, or an empty list at the root.
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				FileItem item = new FileItem();
				item.name = file.getName();
				item.path = file.getPath();
				item.isDirectory = file.isDirectory();
				item.size = file.length();
				// Directories whose names start with a dot are hidden, while every regular file is
				// kept, dotted or not; entries that are neither a file nor a directory are
				// dropped.
				if ((file.isDirectory() && file.getName().indexOf(".") != 0)
						|| file.isFile()) {
					items.add(item);
				}
			}
		}

		// Order comes from FileItem's own natural ordering, which also decides where the two
		// navigation entries land.
		Collections.sort(items);

		return new FileListAdapter(this, items);
	}

	/**
	 * Builds the File for a new folder under the directory shown in the path label, or returns
	 * null after a toast when the name is empty or that directory already exists. Input Rock under
	 * /mnt/sdcard/Music gives /mnt/sdcard/Music/Rock; an existing plain file with that name is
	 * still returned, and the later mkdir then returns false.
	 */
	final File resolveNewDir(final String userInput) {
		if (TextUtils.isEmpty(userInput)) {
			AppHelper.showShortToast(this, getString(R.string.hint_new_dir_tips));
			return null;
		}
		String parentDirPath = pathView.getText().toString();
		String newDirPath = parentDirPath + "/" + userInput;
		
		File newDir = new File(newDirPath);
		if (newDir.isDirectory() && newDir.exists()) {
			AppHelper.showShortToast(this, getString(R.string.error_new_dir_tips));
			return null;
		}
		return newDir;
	}

	/**
	 * Shows the given directory: rebuilds the list, updates the path label that the other actions
	 * read as the current directory, and clears the name input and hides the keyboard.
	 */
	final void changeDir(final String path) {
		adapter = loadDirectory(path);
		setListAdapter(adapter);
		pathView.setText(path);
		nameInput.setText("");
		AppHelper.hideKeyboard(this, nameInput.getWindowToken());
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.btn_select_dir:
			Intent intent = new Intent();
			// The displayed directory goes back under the extra select_dir with result code 1.
			intent.putExtra("select_dir", pathView.getText().toString());
			setResult(1, intent);
			finish();
			break;
		case R.id.btn_cancel_dir:
			finish();
			break;
		case R.id.btn_new_dir:
			File newDir = resolveNewDir(nameInput.getText().toString());
			if (newDir != null) {// 新建目录
				// On success the view moves into the new folder; when mkdir returns false no
				// message is shown.
				if (newDir.mkdir()) {
					AppHelper.showShortToast(this, newDir.getPath()
							+ getString(R.string.info_create_dir_success));
					changeDir(newDir.getPath());
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 上下文菜单
	 */
	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		AdapterContextMenuInfo menuInfo = (AdapterContextMenuInfo) item
				.getMenuInfo();
		// The row's name view carries its FileItem as tag, the same lookup onItemClick uses.
		TextView nameView = (TextView) menuInfo.targetView
				.findViewById(R.id.name);
		final FileItem fileItem = (FileItem) nameView.getTag();

		switch (item.getItemId()) {
		case renameId:
			// A fresh EditText that shadows the nameInput field, so the dialog edits its own copy
			// prefilled with the current name.
			final EditText nameInput = new EditText(this);
			nameInput.setText(fileItem.name);
			AppHelper.createViewDialog(this, getString(R.string.menu_rename_dir), nameInput,
					new RenameDirListener(this, nameInput, fileItem)).show();
			break;
		case deleteId:
			// the current (.0001) and parent (.0002) entries are not offered for deletion
			if (fileItem.isDirectory && !fileItem.name.equals(".0001") && !fileItem.name.equals(".0002")) {
				// Regular files and the navigation entries get no dialog, yet the menu event still
				// returns true as handled.
				String hint = MessageFormat.format(getString(R.string.message_confirm_delete_dir),
						fileItem.name);
				AppHelper.createConfirmDialog(this, getString(R.string.message_confirm_delete), hint,
						new DeleteDirListener(this, fileItem),
						getString(android.R.string.ok), true).show();
			}
			break;
		default:
			return super.onContextItemSelected(item);
		}

		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dir_select);
		findViewById(R.id.btn_select_dir).setOnClickListener(this);
		findViewById(R.id.btn_cancel_dir).setOnClickListener(this);
		findViewById(R.id.btn_new_dir).setOnClickListener(this);

		StorageInfo sdcardInfo = FileUtils.getStorageInfo(StorageLocation.SDCARD);
		// The internal card root is both the starting directory and the reference point for the
		// navigation entries.
		currentPath = sdcardInfo.root.getPath();
		adapter = loadDirectory(currentPath);
		setListAdapter(adapter);
		getListView().setOnItemClickListener(this);
		registerForContextMenu(getListView());
		setTitle(getString(R.string.title_select_dir));
		
		// loadDirectory reads neither view, so looking them up after the first load works;
		// changeDir and the click handlers do need them set.
		pathView = (TextView)findViewById(R.id.text_setting_title);
		pathView.setText(currentPath);
		nameInput = (EditText)findViewById(R.id.input_dir_name);
		
		StorageInfo sdcardExtInfo = FileUtils.getStorageInfo(StorageLocation.EXT_SDCARD);
		storagePaths = new String[2];
		storagePaths[0] = sdcardInfo.root != null
				? sdcardInfo.root.getPath() : "";
		storagePaths[1] = sdcardExtInfo.root != null
				? sdcardExtInfo.root.getPath() : "";
		
		Spinner spinner = (Spinner) findViewById(R.id.spinner_storage_option);
		// The storage spinner appears only when the external card is mounted; otherwise no
		// selection listener is set and the internal root stays fixed.
		if (sdcardExtInfo.mounted) {
			spinner.setVisibility(View.VISIBLE);
			
			String[] options = new String[2];
			options[0] = MessageFormat.format("{0}({1})", getString(R.string.option_sdcard), storagePaths[0]);
			options[1] = MessageFormat.format("{0}({1})", getString(R.string.option_ext_sdcard), storagePaths[1]);
			ArrayAdapter<String> optionAdp = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, options);
			optionAdp.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(optionAdp);
			spinner.setOnItemSelectedListener(this);
		} else {
			spinner.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View v,
			final ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.add(0, renameId, 0, getString(R.string.menu_rename_dir));
		menu.add(0, deleteId, 0, getString(R.string.action_delete));
	}

	@Override
	public void onItemClick(final AdapterView parent, final View v,
			final int pos, final long rowId) {
		TextView nameView = (TextView) v.findViewById(R.id.name);
		FileItem selectedItem = (FileItem) nameView.getTag();
		// Files are ignored; directories, including the two navigation entries, are opened through
		// changeDir.
		if (selectedItem.isDirectory) {
			changeDir(selectedItem.path);
		}
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		// Choosing a storage moves the root itself, so afterwards the navigation entries point to
		// the newly chosen card; unlike changeDir, this leaves the name input as it is.
		currentPath = storagePaths[position];
		adapter = loadDirectory(currentPath);
		setListAdapter(adapter);
		pathView.setText(currentPath);
	}

	@Override
	public void onNothingSelected(AdapterView parent) {	}
}
