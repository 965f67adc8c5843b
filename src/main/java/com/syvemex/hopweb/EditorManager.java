/*
 * Runs the code editor screen's open-file tabs and shared editing state, all held in static fields
 * that init fills in and resets. setFile closes whatever is open through closeFile, which may
 * first ask to save, then builds a new Editor, adds or reuses a tab card and wires the options
 * menu and the preview button for the file's type. Edits call star and saving calls unstar; both
 * relabel the current tab and toggle the save item. Preview methods build an intent for
 * PreviewActivity, either loading the file's text directly or pointing at the local PHP server
 * when it runs.
 */
package com.syvemex.hopweb;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.card.MaterialCardView;
import com.syvemex.filepicker.FilePicker;
import com.syvemex.hopweb.u.Settings;
import com.syvemex.hopweb.u.TipsManager;
import com.syvemex.hopweb.u.Utils;
import com.syvemex.hopweb.u.Vers;
import com.syvemex.hopweb.u.server.php.PHPServerHelper;
import com.syvemex.hopweb.w.CharsAdder;
import com.syvemex.hopweb.w.Dl;
import com.syvemex.hopweb.w.Editor;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import textwarrior.common.Language.Type;

public class EditorManager {
	/**
	 * Static UI and state shared by every method below; init must run before any other call,
	 * because most methods use these views without null checks.
	 */
	public static EditorActivity activity;
	public static LinearLayout editorCup,charsAdderCup,filesListLayout,findAndReplaceCup;
	public static HorizontalScrollView filesListHsv;
	public static File nowEditingFile;
	public static boolean isSaved = true;
	public static Editor nowEditor;
	public static Toolbar toolbar;
	/**
	 * Boxed flags read by the preview code; while isRunningServer is true, previews load through
	 * the local server URL instead of the file's text.
	 */
	public static Boolean isRunningServer = false;
	public static Boolean isRunningDatabase = false;
	public static Menu optionsMenu;
	public static CharsAdder charsAdder;
	/**
	 * File chosen for previewing when the open file is neither HTML nor PHP; it stays set across
	 * file switches until another file is picked.
	 */
	public static File everywherePreviewFile = null;
	/**
	 * Null until the first tab is added; addFile creates it lazily and the close paths set it back
	 * to null when all tabs go.
	 */
	public static List<FileItemCard> fileCardsList = null;
	public static FileItemCard nowFileItemCard;
	
	/**
	 * Stores the views and clears every piece of per-file state, so nothing left from an earlier
	 * activity instance leaks into a new one.
	 */
	public static void init(EditorActivity activity, LinearLayout editorCup, Toolbar toolbar,LinearLayout charsAdderCup,LinearLayout filesListLayout,HorizontalScrollView filesListHsv, LinearLayout findAndReplaceCup) {
		EditorManager.activity = activity;
		EditorManager.editorCup = editorCup;
		EditorManager.toolbar = toolbar;
		EditorManager.charsAdderCup = charsAdderCup;
		EditorManager.findAndReplaceCup = findAndReplaceCup;
		EditorManager.filesListLayout = filesListLayout;
		EditorManager.filesListHsv = filesListHsv;
		nowEditingFile = null;
		isSaved = true;
		nowEditor = null;
		isRunningServer = false;
		isRunningDatabase = false;
		fileCardsList = null;
		nowFileItemCard = null;
	}
	
	public static void setFile(File file) {
		setFile(file, ()->{});
	}
	
	public static void setFile(File file,Runnable finished) {
		
		//If wanting to open the same file
		if(nowEditingFile != null && file.getPath().equals(nowEditingFile.getPath())) {
			ExplorerManager.hideExplorer(false);
			setFileItemCardSelected(file);
			return;
		}
		// The new editor is built only in the callback, which runs after any unsaved-changes
		// dialog is resolved, so two editors never share editorCup.
		closeFile(()->{
			try {
				toolbar.setSubtitle("1:1");
				// The tab and nowEditingFile must be set before unstar below, since unstar returns
				// early while either is null.
				nowFileItemCard = addFile(file);
				nowEditingFile = file;
				// The callback fires star on edits, which marks the tab with a trailing asterisk
				// and enables save.
				nowEditor = new Editor(Utils.read(file), getMode(file), activity, activity.isNightMode, ()->EditorManager.star());
				editorCup.addView(nowEditor);
				activity.binding.noFileRelativeLayout.setVisibility(View.GONE);
				editorCup.setVisibility(View.VISIBLE);
				// All menu items are shown first, then controlOptionsMenu hides format for
				// unsupported types; the other order would show format again.
				setOptionsMenuVisibility(true);
				controlOptionsMenu();
				unstar();
				// A new CharsAdder must exist before setPreviewOnClick, which sets listeners on
				// its previewLayout.
				reSetCharsAdder();
				charsAdderCup.setVisibility(View.VISIBLE);
				if(getMode(nowEditingFile) == Type.HTML) {
					setPreviewOnClick((v)->{
						save();
						previewHTML(nowEditingFile);
						TipsManager.create("preview_button_text",activity);
					});
				}else if(getMode(nowEditingFile) == Type.PHP) {
					setPreviewOnClick((v)->{
						save();
						previewPHP(nowEditingFile);
						TipsManager.create("preview_button_text",activity);
					});
				}else {setPreviewOnClick((v)->{
					save();
					if(!TipsManager.has("everywhere_preview",activity)) {
						Dl dialog = new Dl(activity);
						dialog.builder
									.setTitle(R.string.everywhere_preview)
									.setMessage(R.string.everywhere_preview_description)
									.setCancelable(false)
									.setPositiveButton(R.string.got_it, (dialogInterface, which)->{
										everywherePreview();
										TipsManager.create("everywhere_preview",activity);
						});
						dialog.show();
					}else {everywherePreview();}
					TipsManager.create("preview_button_text",activity);
				});setPreviewOnLongClick((v)->{
					chooseEverywherePreview();
					return true;
				});}
				setFileItemCardSelected(file);
				
				finished.run();
			}catch(Exception e) {
				Utils.showError(activity, e);
			}
		});
	}
	
	public static void previewHTML(File file) {
		try {
			previewForFile(file);
		} catch (IOException e) {
			Utils.showError(activity,e);
		}
	}
	
	public static void previewPHP(File file) {
		// PHP preview is offered only on arm64 devices; elsewhere a toast is shown.
		if(!Vers.isArm64) {
			Utils.toast(activity,R.string.this_file_cannot_preview);
			return;
		}
		if(isRunningServer) {
			try {
				previewForFile(file);
			} catch (IOException e) {
				Utils.showError(activity,e);
			}
		}else {
			// Without the server, the PHP output from runOffline is passed as HTML text, with the
			// file's folder as the base for relative links.
			EditorManager.preview(PHPServerHelper.Companion.runOffline(activity, file), true, file.getParent());
		}
	}
	
	/**
	 * Rebinds the menu items to the current nowEditor and nowEditingFile; it needs optionsMenu to
	 * exist and runs each time a file opens.
	 */
	public static void controlOptionsMenu() {
		Type mode = getMode(nowEditingFile);
		optionsMenu.findItem(R.id.undo).setOnMenuItemClickListener((item)->{
			nowEditor.undo();
			return true;
		});
		
		optionsMenu.findItem(R.id.redo).setOnMenuItemClickListener((item)->{
			nowEditor.redo();
			return true;
		});
		
		optionsMenu.findItem(R.id.save).setOnMenuItemClickListener((item)->{
			save();
			return true;
		});
		
		// Formatting is offered only for HTML, CSS, JS, JSON, XML and PHP; TEXT files lose the
		// item.
		if(mode == Type.HTML || mode == Type.CSS || mode == Type.JS || mode == Type.JSON || mode == Type.XML || mode == Type.PHP) {
			optionsMenu.findItem(R.id.format).setOnMenuItemClickListener((item)->{
				nowEditor.format();
				return true;
			});
		}else {
			optionsMenu.findItem(R.id.format).setVisible(false);
		}
		
		optionsMenu.findItem(R.id.skip_line).setOnMenuItemClickListener((item)->{
			nowEditor.jumpToLine();
			return true;
		});
		
		optionsMenu.findItem(R.id.find_and_replace).setOnMenuItemClickListener((item)->{
			if(findAndReplaceCup.getVisibility() == View.VISIBLE) {
				findAndReplaceCup.setVisibility(View.GONE);
			}else {
				findAndReplaceCup.setVisibility(View.VISIBLE);
			}
			return true;
		});
		
		optionsMenu.findItem(R.id.find_doc).setOnMenuItemClickListener((item)->{
			Intent i = new Intent(activity,PreviewActivity.class);
			i.putExtra("url", "https://developer.mozilla.org/");
			activity.startActivity(i);
			return true;
		});
		
		optionsMenu.findItem(R.id.close).setOnMenuItemClickListener((item)->{
			closeFile();
			return true;
		});
		
		// Keeps only the selected tab: the list and views are cleared, then a fresh card is built
		// for that file and selected again.
		optionsMenu.findItem(R.id.close_others).setOnMenuItemClickListener((item)->{
			FileItemCard toExistFile = null;
			for(FileItemCard fileCard : fileCardsList) {
				if(fileCard.isSelected) {
					toExistFile = fileCard;
					break;
				}
			}
			
			filesListLayout.removeAllViews();
			fileCardsList = null;
			
			// The rebuilt card is the open file's tab from now on, so star and unstar mark it.
			nowFileItemCard = addFile(toExistFile.file);
			
			setFileItemCardSelected(toExistFile.file);
			return true;
		});
		
		// Once the current file has closed, every tab is dropped and the explorer comes back,
		// instead of switching to another tab.
		optionsMenu.findItem(R.id.close_all).setOnMenuItemClickListener((item)->{
			closeFile(()->{
				setOptionsMenuVisibility(false);
				charsAdder = null;
				filesListLayout.removeAllViews();
				fileCardsList = null;
				ExplorerManager.showExplorer(false);
			});
			
			return true;
		});
	}
	
	public static void chooseEverywherePreview() {
		FilePicker picker = new FilePicker(activity, activity.isNightMode);
		picker.setHomeFolder(ExplorerManager.projectFile);
		picker.setForPickingFolder(false);
		picker.setDialogTitle(activity.getString(R.string.choose_file_to_preview));
		picker.setOnSelectedListener((dialog,file)->{
			// The trailing slash makes the check a real child test: with project /p, both /p
			// itself and /p2/a.html are rejected.
			if(!file.getPath().startsWith(ExplorerManager.projectFile.getPath() + "/")) {
				activity.toast(R.string.only_project_child_file);
			}else {
				if(getMode(file) != Type.HTML && !(Vers.isArm64 && getMode(file) == Type.PHP)) {
					activity.toast(R.string.this_file_cannot_preview);
				}else {
					// The pick is only stored and the picker closes; the preview opens on the next
					// tap of the preview button.
					everywherePreviewFile = file;
					dialog.dismiss();
				}
			}
		});
		picker.show();
	}
	
	public static void everywherePreview() {
		// A missing or deleted file sends the user to the picker instead of opening a preview.
		if(everywherePreviewFile == null || !everywherePreviewFile.exists()) {
			chooseEverywherePreview();
		}else {
			try {
				previewForFile(everywherePreviewFile);
			} catch (IOException e) {
				Utils.showError(activity,e);
			}
		}
	}
	
	public static void save() {
		save(()->{});
	}
	 
	public static void setPreviewOnClick(OnClickListener l) {
		charsAdder.previewLayout.setOnClickListener(l);
	}
	 
	public static void setPreviewOnLongClick(OnLongClickListener l) {
		charsAdder.previewLayout.setOnLongClickListener(l);
	} 
	
	/**
	 * onSaved runs only after a successful write; the waiting indicator is finished on both
	 * success and failure.
	 */
	public static void save(Runnable onSaved) {
		try {
			Utils.write(nowEditor.getString(), nowEditingFile);
			unstar();
			Utils.finishWaiting();
			onSaved.run();
		}catch(Exception e) {
			Utils.finishWaiting();
			Utils.showError(activity, e);
		}
	}
	
	
	
	/**
	 * Closes the current file, then either opens the first remaining tab or, when at most one tab
	 * was open, clears the tabs and shows the explorer.
	 */
	public static boolean closeFile() {
		return closeFile(()->{
			setOptionsMenuVisibility(false);
			FileItemCard closedCard = null;
			
			charsAdder = null;
			// A null list or a single tab means nothing is left to switch to.
			if(fileCardsList == null || fileCardsList.size() < 2) {
				filesListLayout.removeAllViews();
				fileCardsList = null;
				ExplorerManager.showExplorer(false);
				return;
			}else {
				for(FileItemCard fileCard : fileCardsList) {
					if(fileCard.isSelected) {
						closedCard = fileCard;
						filesListLayout.removeView(fileCard);
						break;
					}
				}
			}
			fileCardsList.remove(closedCard);
			// nowEditingFile is null by now, so setFile skips the same-file check and opens this
			// tab directly.
			setFile(fileCardsList.get(0).file);
		});
	}
	
	/**
	 * Returns false when the unsaved-changes dialog is shown and the close is deferred; true when
	 * it closed at once or nothing was open. onClosed runs only once the file is actually closed.
	 */
	public static boolean closeFile(Runnable onClosed) {
		ExplorerManager.hideExplorer(false);
		if(nowEditingFile != null) {
			if(!isSaved) { //modified, but not saved.
				Dl dialog = new Dl(activity);
				dialog.builder.setTitle(R.string.closefile_title);
				dialog.builder.setMessage(R.string.closefile_msg);
				dialog.builder.setPositiveButton(R.string.save_and_close, (d,w)->save(()->{
					close();
					onClosed.run();
				}));
				dialog.builder.setNegativeButton(R.string.closefile, null);
				AlertDialog alertDialog = dialog.show();
				Button btn = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
				btn.setTextColor(Color.RED);
				// This listener replaces the dialog's default button handling, so it must dismiss
				// the dialog itself; unstar also resets isSaved before close.
				btn.setOnClickListener((v)->{
					unstar();
					alertDialog.dismiss();
					close();
					onClosed.run();
				});
				return false;
			}else {
				close();
				onClosed.run();
				return true;
			}
		}else {
			onClosed.run();
			return true;
		}
	}
	
	/**
	 * Removes the editor view and hides the editor panels, then destroy clears the per-file state;
	 * tabs are left to the caller.
	 */
	public static void close() {
		if(nowEditor != null) {
			nowEditor.destroyDrawingCache();
			nowEditor = null;
			System.gc();
		}
		toolbar.setSubtitle(null);
		setOptionsMenuVisibility(false);
		charsAdderCup.setVisibility(View.GONE);
		findAndReplaceCup.setVisibility(View.GONE);
		editorCup.removeAllViews();
		editorCup.setVisibility(View.GONE);
		activity.binding.noFileRelativeLayout.setVisibility(View.VISIBLE);
		destroy();
	}
	
	private static void destroy() {
		nowFileItemCard = null;
		nowEditingFile = null;
		isSaved = true;
		nowEditor = null;
	}
	
	public static void reSetCharsAdder() {
		charsAdderCup.removeAllViews();
		charsAdder = new CharsAdder(activity);
		charsAdderCup.addView(charsAdder);
	}
	
	/**
	 * Both guards keep this a no-op while no file or tab is set, for example while the editor is
	 * being built.
	 */
	public static void star() {
		if(nowEditingFile == null) return;
		if(nowFileItemCard == null) return;
		nowFileItemCard.textView.setText(nowEditingFile.getName() + "*");
		isSaved = false;
		MenuItem item = optionsMenu.findItem(R.id.save);
		Drawable drawable=item.getIcon();
		// mutate gives this menu icon its own drawable state, so the color filter does not reach
		// other users of the same drawable.
		drawable.mutate();
		drawable.setColorFilter(ContextCompat.getColor(activity,R.color.activityForeground), Mode.SRC_ATOP);
		item.setEnabled(true);
	}
	
	public static void unstar() {
		if(nowEditingFile == null) return;
		if(nowFileItemCard == null) return;
		nowFileItemCard.textView.setText(nowEditingFile.getName());
		isSaved = true;
		MenuItem item = optionsMenu.findItem(R.id.save);
		Drawable drawable=item.getIcon();
		drawable.mutate();
		drawable.setColorFilter(ContextCompat.getColor(activity,R.color.ash), Mode.SRC_ATOP);
		item.setEnabled(false);
	}
	
	public static Type getMode(File file) {
		return getMode(file.getName());
	}
	/**
	 * Matches the extension case-insensitively: "Index.HTML" gives HTML, while "page.htm" or a
	 * name without an extension gives TEXT.
	 */
	public static Type getMode(String fileName) {
		fileName = fileName.toLowerCase();
		if(fileName.endsWith(".html")) {
			return Type.HTML;
		}else if(fileName.endsWith(".js")) {
			return Type.JS;
		}else if(fileName.endsWith(".css")) {
			return Type.CSS;
		}else if(fileName.endsWith(".php")) {
			return Type.PHP;
		}else if(fileName.endsWith(".xml")) {
			return Type.XML;
		}else if(fileName.endsWith(".json")) {
			return Type.JSON;
		}else {
			return Type.TEXT;
		}
	}
	
	public static void preview() {
		preview(nowEditor.getString());
	}
	public static void preview(String html) {
		preview(html,false);
	}
	/**
	 * Uses the current file's folder as the base URL, so it requires an open file.
	 */
	public static void preview(String html,Boolean isPHPOffline) {
		preview(html,isPHPOffline,nowEditingFile.getParent());
	}
	public static void preview(String html,Boolean isPHPOffline,String baseUrl) {
		Intent i = new Intent(activity,PreviewActivity.class);
		i.putExtra("html", html);
		i.putExtra("baseUrl", baseUrl);
		i.putExtra("isPHPOffline", isPHPOffline);
		activity.startActivity(i);
	}
	
	public static void previewForFile(File file) throws IOException {
		Intent i = new Intent(activity,PreviewActivity.class);
		if(isRunningServer) {
			i.putExtra("url", "http://"+ Utils.getIpAddressString() +":"+ Settings.i.phpPort + file.getPath().replace(ExplorerManager.projectFile.getPath(), ""));
			if(file.getName().toLowerCase().endsWith(".html")) {
				i.putExtra("isLoadFromCode", true);
				i.putExtra("html", Utils.read(file));
				i.putExtra("baseUrl", "http://"+ Utils.getIpAddressString() +":"+ Settings.i.phpPort + Utils.encodeUrl(file.getPath().replace(ExplorerManager.projectFile.getPath(), "")));
			}
		}else {
			i.putExtra("isLoadFromCode", true);
			i.putExtra("html", Utils.read(file));
			i.putExtra("baseUrl", "file://" + Utils.encodeUrl(file.getPath()));
		}
		activity.startActivity(i);
	}
	
	/**
	 * Does nothing while the menu has not been created yet, so it is safe to call before the menu
	 * is built.
	 */
	public static void setOptionsMenuVisibility(boolean visibility) {
		if(optionsMenu != null) {
			for(int i = 0;i < optionsMenu.size();i++) {
				optionsMenu.getItem(i).setVisible(visibility);
			}
		}
	}
	
	/**
	 * Pill-shaped tab for one file, with a type icon and the file name; it tracks whether it is
	 * the selected tab.
	 */
	public static class FileItemCard extends MaterialCardView{
		public File file;
		public TextView textView;
		ImageView imageView;
		Drawable icon;
		public boolean isSelected = false;
		
		public FileItemCard(Context context,File file) {
			super(context);
			this.file = file;
			setStrokeColor(ContextCompat.getColor(context, R.color.sub_theme_color));
			setStrokeWidth(Utils.dp2px(context, 2));
			setRadius(Utils.dp2px(context,20));
			setClickable(true);
			setFocusable(true);
			setCardElevation(0);
			setCardBackgroundColor(ContextCompat.getColor(context, R.color.activityBackground));
			setContentPadding(
					Utils.dp2px(context,10),
					Utils.dp2px(context,5),
					Utils.dp2px(context,10),
					Utils.dp2px(context,5));
			imageView = new ImageView(context);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(Utils.dp2px(context, 20), Utils.dp2px(context, 20)));
			Utils.setMargin(imageView, 0, 0, Utils.dp2px(context, 5), 0);
			// Folders get a folder icon; bitmap images are checked before the extension tests, and
			// unknown extensions use the generic file icon.
			if(file.isDirectory()) {
				icon = AppCompatResources.getDrawable(context, R.drawable.folder);
			}else {
				if(Utils.isBitmapPicture(file)) {
					icon = AppCompatResources.getDrawable(context, R.drawable.file_type_image);
				}else if(file.getName().toLowerCase().endsWith(".json")) {
					icon = AppCompatResources.getDrawable(context, R.drawable.file_type_json);
				}else if(file.getName().toLowerCase().endsWith(".xml")) {
					icon = AppCompatResources.getDrawable(context, R.drawable.file_type_xml);
				}else if(file.getName().toLowerCase().endsWith(".html")) {
					icon = AppCompatResources.getDrawable(context, R.drawable.file_type_html);
				}else if(file.getName().toLowerCase().endsWith(".css")) {
					icon = AppCompatResources.getDrawable(context, R.drawable.file_type_css);
				}else if(file.getName().toLowerCase().endsWith(".js")) {
					icon = AppCompatResources.getDrawable(context, R.drawable.file_type_js);
				}else if(file.getName().toLowerCase().endsWith(".php")) {
					icon = AppCompatResources.getDrawable(context, R.drawable.file_type_php);
				}else {
					icon = AppCompatResources.getDrawable(context, R.drawable.file);
				}
			}
			// The icon is mutated so select and unselect can tint each card's icon without
			// affecting other cards.
			icon.mutate();
			icon.setTint(ContextCompat.getColor(context, R.color.sub_theme_color));
			imageView.setImageDrawable(icon);
			
			textView = new TextView(context);
			textView.setTextSize(13);
			textView.setTextColor(ContextCompat.getColor(context, R.color.sub_theme_color));
			textView.setText(file.getName());
			
			LinearLayout ll = new LinearLayout(context);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			ll.setGravity(Gravity.CENTER);
			ll.addView(imageView);
			ll.addView(textView);
			this.addView(ll);
		}
		
		public void select() {
			// The selected tab stops taking clicks, and its colors are inverted to stand out.
			setClickable(false);
			icon.setTint(ContextCompat.getColor(getContext(), R.color.activityBackground));
			imageView.setImageDrawable(icon);
			textView.setTextColor(ContextCompat.getColor(getContext(), R.color.activityBackground));
			setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.sub_theme_color));
			isSelected = true;
		}
		
		public void unselect() {
			setClickable(true);
			icon.setTint(ContextCompat.getColor(getContext(), R.color.sub_theme_color));
			imageView.setImageDrawable(icon);
			textView.setTextColor(ContextCompat.getColor(getContext(), R.color.sub_theme_color));
			setCardBackgroundColor(ContextCompat.getColor(getContext(), R.color.activityBackground));
			isSelected = false;
		}
	}
	
	/**
	 * Returns the existing card when a tab for the same path is open, so each file has at most one
	 * tab; new cards open their file when tapped.
	 */
	public static FileItemCard addFile(File file) {
		if(fileCardsList == null) {
			fileCardsList = new ArrayList<>();
		}
		
		for(FileItemCard fileCard : fileCardsList) {
			if(fileCard.file.getPath().equals(file.getPath())) {
				return fileCard;
			}
		}
		
		FileItemCard fileItemCard = new FileItemCard(activity, file);
		fileItemCard.setOnClickListener((v)->{setFile(file);});
		fileCardsList.add(fileItemCard);
		filesListLayout.addView(fileItemCard);
		Utils.setMargin(fileItemCard, Utils.dp2px(activity, 10), Utils.dp2px(activity, 10), Utils.dp2px(activity, 10), Utils.dp2px(activity, 10));
		return fileItemCard;
	}
	
	/**
	 * Selects the matching tab, unselects the others, and scrolls to it; the scroll adds each
	 * earlier card's width plus 20dp of margins. Two 100px cards at density 2 give 2 × (100 + 40)
	 * = 280.
	 */
	public static void setFileItemCardSelected(File file) {
		if(fileCardsList == null) return;
		boolean isExist = false;
		int scroll = 0;
		for(FileItemCard fileCard : fileCardsList) {
			if(fileCard.file.getPath().equals(file.getPath())) {
				fileCard.select();
				isExist = true;
			}else {
				fileCard.unselect();
			}
			// isExist is set before this check, so the matched card's own width is not counted.
			if(!isExist) {
				scroll += fileCard.getWidth() + Utils.dp2px(activity, 20);
			}
		}
		filesListHsv.smoothScrollTo(scroll, 0);
	}
}
