/*
 * Opens the project folder named by the "projectPath" extra. onCreate sets things up in a fixed
 * order: editor, explorer, find-and-replace, entry cards, then the PHP server. Explorer taps open
 * images in ImageActivity and other files through EditorManager.setFile. A long press offers
 * rename or delete, and the listing is refreshed afterwards. Documents chosen in the system picker
 * are copied into whichever folder the explorer shows at that moment. Back first returns from the
 * file to the explorer, and destroying the activity stops the PHP server.
 */
package com.syvemex.hopweb;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;

import com.syvemex.hopweb.databinding.EditorBinding;
import com.syvemex.hopweb.explorer.ExplorerFileModel;
import com.syvemex.hopweb.explorer.FileType;
import com.syvemex.hopweb.explorer.OnExplorerNavigateListener;
import com.syvemex.hopweb.explorer.OnItemClickListener;
import com.syvemex.hopweb.explorer.OnItemLongClickListener;
import com.syvemex.hopweb.u.Settings;
import com.syvemex.hopweb.u.Utils;
import com.syvemex.hopweb.u.Vers;
import com.syvemex.hopweb.u.server.php.PHPServerHelper;
import com.syvemex.hopweb.w.Dl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The editor of one project (extra "projectPath"): the explorer panel on top of the editor, the
 * file tabs, the code editor with its input bar, the find-and-replace bar and the options menu.
 * EditorManager and ExplorerManager hold the state; this class wires the views to them.
 */
public class EditorActivity extends BaseActivity {
    /**
     * Inflated in onCreate before any init method runs, and every view these methods touch is read
     * from it.
     */
    public EditorBinding binding;
    /**
     * Built from the "projectPath" extra, so without that extra new File(null) throws in onCreate.
     */
    public File projectFolder;

    // Copies what ACTION_OPEN_DOCUMENT returns into the folder the explorer shows.
    private final ActivityResultLauncher<Intent> importMediaFileResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                // A cancelled picker copies nothing.
                if (result.getResultCode() != Activity.RESULT_OK) return;
                // The picked document's content URI comes back as the data of the result intent.
                Uri uri = result.getData().getData();
                // The copy keeps the document's display name and goes into the folder the explorer
                // is showing now, which need not be the project root.
                File target = new File(ExplorerManager.explorerView.nowDirectoryFile, getDisplayName(uri));
                // An existing file of the same name is overwritten only after the user confirms,
                // and cancel leaves it untouched.
                if (target.exists()) {
                    Dl dl = new Dl(this);
                    dl.builder.setTitle(R.string.prompt)
                            .setMessage(getString(R.string.has_same_file) + "\n\n" + getString(R.string.whether_replace_it))
                            .setPositiveButton(android.R.string.yes, (d, w) -> importUri(uri, target))
                            .setNegativeButton(android.R.string.cancel, null);
                    dl.show();
                } else {
                    importUri(uri, target);
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        projectFolder = new File(getIntent().getStringExtra("projectPath"));
        binding = EditorBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Pads the content by the inherited status bar height so it starts below the status bar.
        binding.getRoot().setPadding(0, statusBarHeight, 0, 0);

        initEditor();
        initExplorer();
        initFindAndReplace();
        initEntries();
        // The PHP step comes last because it may start a background thread that updates the server
        // card wired above.
        initPHPServer();
    }

    private void initEditor() {
        binding.toolbar.setTitle(projectFolder.getName());
        // EditorManager receives the editor container, the toolbar, the input bar, the tab strip
        // with its scroller, and the find bar.
        EditorManager.init(this, binding.editorCup, binding.toolbar, binding.charsadderCup, binding.filesListLayout,
                binding.filesListHsv, binding.findandreplaceCup);
        binding.toolbar.inflateMenu(R.menu.editor);
        // The inflated menu is handed to EditorManager so it can switch the menu's visibility
        // later.
        EditorManager.optionsMenu = binding.toolbar.getMenu();
        // The menu is shown when a file opens (EditorManager.setFile).
        EditorManager.setOptionsMenuVisibility(false);
        // The back card brings the explorer panel back over the open file.
        binding.backCardView.setOnClickListener(v -> ExplorerManager.showExplorer(false));
    }

    private void initExplorer() {
        // ExplorerManager gets the explorer's views, the project root and the picker launcher
        // declared above, whose result handler does the copying.
        ExplorerManager.init(this, binding.explorerTitle, binding.explorerPath, projectFolder, binding.explorer,
                binding.explorerPathHsv, binding.explorerView, binding.blurBgView, binding.rootContentLayout,
                importMediaFileResultLauncher);
        // The explorer view lists projectFolder. It reports taps, long presses, navigation and its
        // loading, content and empty states through these callbacks, and it is given a main-thread
        // Handler and the night-mode flag.
        binding.explorerView.initialize(projectFolder,
                new OnItemClickListener() {
                    @Override
                    public void onClick(ExplorerFileModel[] fileModelsArray, int position) {
                        ExplorerFileModel model = fileModelsArray[position];
                        // The ".." entry stands for the parent folder, which is listed with no
                        // search filter.
                        if (model.getPath().equals("..")) {
                            binding.explorerView.go(binding.explorerView.nowDirectoryFile.getParentFile(), null);
                        } else if (model.getType() == FileType.IMAGE) {
                            Intent i = new Intent(EditorActivity.this, ImageActivity.class);
                            i.putExtra("file", model.getPath());
                            startActivity(i);
                        } else {
                            EditorManager.setFile(new File(model.getPath()));
                        }
                    }
                },
                new OnItemLongClickListener() {
                    @Override
                    public boolean onLongClick(ExplorerFileModel[] fileModelsArray, int position) {
                        // Returning false leaves the long press unhandled, so the ".." entry can't
                        // be renamed or deleted.
                        if (fileModelsArray[position].getPath().equals("..")) return false;
                        showFileActions(new File(fileModelsArray[position].getPath()));
                        return true;
                    }
                },
                new OnExplorerNavigateListener() {
                    @Override
                    public void onSkip(File directoryFile) {
                        // After each move to another folder the path bar is redrawn.
                        ExplorerManager.updatePath();
                    }
                },
                () -> showExplorerState(binding.explorerProgressbarLayout),
                () -> showExplorerState(binding.explorerContentLayout),
                () -> showExplorerState(binding.explorerNoFileLayout),
                new Handler(Looper.getMainLooper()),
                isNightMode);

        // Pull-to-refresh re-lists the folder. showExplorerState stops the spinner once the
        // content or empty layout appears.
        binding.swipeRefreshLayout.setOnRefreshListener(() -> binding.explorerView.refresh());
        binding.explorerNewfile.setOnClickListener(v -> ExplorerManager.createNewFile());
        // This button and the import card below both lead to the same ExplorerManager.importFile.
        binding.explorerImport.setOnClickListener(v -> ExplorerManager.importFile());
        binding.importFileMaterialCard.setOnClickListener(v -> ExplorerManager.importFile());
        binding.explorerClose.setOnClickListener(v -> ExplorerManager.hideExplorer(false));
        // The search bar filters the shown folder by name while typing.
        binding.explorerSearch.setOnClickListener(v -> {
            binding.searchBarLayout.setVisibility(View.VISIBLE);
            binding.searchEditText.requestFocus();
        });
        binding.searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit re-lists the current folder with the typed text as the filter, but
                // only while the search bar is open.
                if (binding.searchBarLayout.getVisibility() == View.VISIBLE)
                    binding.explorerView.go(binding.explorerView.nowDirectoryFile, s.toString());
            }
        });
        binding.closeSearchImageView.setOnClickListener(v -> {
            // Hiding the bar before clearing the text makes the watcher skip the emptied string,
            // so only the unfiltered listing below runs.
            binding.searchBarLayout.setVisibility(View.GONE);
            binding.searchEditText.setText("");
            binding.explorerView.go(binding.explorerView.nowDirectoryFile, null);
        });
    }

    // Shows one of the explorer's content, progress and no-file layouts.
    private void showExplorerState(View shown) {
        binding.explorerProgressbarLayout.setVisibility(shown == binding.explorerProgressbarLayout ? View.VISIBLE : View.GONE);
        binding.explorerContentLayout.setVisibility(shown == binding.explorerContentLayout ? View.VISIBLE : View.GONE);
        binding.explorerNoFileLayout.setVisibility(shown == binding.explorerNoFileLayout ? View.VISIBLE : View.GONE);
        // Any state other than progress means loading has ended, so the refresh spinner stops. For
        // example, an empty folder after a pull shows only the no-file layout and no spinner.
        if (shown != binding.explorerProgressbarLayout) binding.swipeRefreshLayout.setRefreshing(false);
    }

    private void showFileActions(File file) {
        Dl dl = new Dl(this);
        dl.builder.setTitle(file.getName())
                .setItems(new String[]{getString(R.string.rename), getString(R.string.delete)}, (d, which) -> {
                    // Index 0 is the first item, rename, and any other index is delete, following
                    // the array order above.
                    if (which == 0) rename(file);
                    else delete(file);
                });
        dl.show();
    }

    private void rename(File file) {
        EditText et = new EditText(this);
        et.setText(file.getName());
        Dl dl = new Dl(this);
        dl.builder.setTitle(R.string.rename).setView(et).setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null);
        AlertDialog dialog = dl.show();
        // Set after show() so that an invalid name leaves the dialog open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            // Surrounding spaces are dropped, so " a.html " becomes "a.html".
            String name = et.getText().toString().trim();
            File newFile = new File(file.getParentFile(), name);
            // Refuses an empty name, a name containing a separator, or a name already taken in the
            // folder. Keeping the current name is refused too, because that file exists.
            if (name.isEmpty() || name.contains("/") || newFile.exists()) {
                Utils.toast(this, R.string.same_file_or_invalid_filename);
                return;
            }
            dialog.dismiss();
            // renameTo reports failure by returning false rather than throwing, so the failure is
            // wrapped in an IOException for the error dialog.
            if (!file.renameTo(newFile)) Utils.showError(this, new IOException("Can't rename " + file.getPath()));
            // The listing is refreshed on success and failure alike, so it matches the disk.
            ExplorerManager.explorerView.refresh();
        });
    }

    private void delete(File file) {
        Dl dl = new Dl(this);
        dl.builder.setTitle(R.string.delete).setMessage(getString(R.string.whether_delete_file, file.getName()))
                .setPositiveButton(R.string.delete, (d, w) -> {
                    // A false result from Utils.delete is shown as an IOException naming the path,
                    // and the listing is refreshed either way.
                    if (!Utils.delete(file.getPath())) Utils.showError(this, new IOException("Can't delete " + file.getPath()));
                    ExplorerManager.explorerView.refresh();
                })
                .setNegativeButton(android.R.string.cancel, null);
        dl.show();
    }

    private String getDisplayName(Uri uri) {
        // The provider's display name comes first, because a content URI's last segment need not
        // be the file name. The cursor closes when the block ends.
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) return cursor.getString(0);
        }
        // If the cursor is null or has no row, the name is the last part of the URI path; for
        // example, /docs/a.png gives a.png.
        return new File(uri.getPath()).getName();
    }

    private void importUri(Uri uri, File target) {
        // Both streams close when the block ends, even on error. FileOutputStream truncates an
        // existing target before writing.
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            // Copies up to 8192 bytes per pass until read returns -1. Only the n bytes just read
            // are written, so a last chunk of 100 bytes writes exactly 100.
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            Utils.toast(this, R.string.import_successfully);
        } catch (Exception e) {
            Utils.showError(this, e);
        }
        // Refreshed after both success and error, so the listing shows what is now on disk.
        ExplorerManager.explorerView.refresh();
    }

    private void initFindAndReplace() {
        binding.findNextButton.setOnClickListener(v -> {
            // findNext searches in the current editor and returns false when nothing more is
            // found, which shows the not-found toast.
            if (!EditorManager.nowEditor.findNext(binding.findTextEdittext.getText().toString()))
                Utils.toast(this, R.string.not_found);
        });
        binding.replaceAllButton.setOnClickListener(v -> {
            // replaceAll returns how many matches it replaced, and the toast shows that number,
            // for example 3.
            int count = EditorManager.nowEditor.replaceAll(binding.findTextEdittext.getText().toString(),
                    binding.replaceTextEdittext.getText().toString());
            Utils.toast(this, getString(R.string.replaced_count, count));
        });
    }

    // Entries to App convert and IdeaSky upload; the database card and git button have no job.
    private void initEntries() {
        binding.convertAppTipCardview.setOnClickListener(v -> {
            Intent i = new Intent(this, AppConvertActivity.class);
            // AppConvertActivity reads "projectPath", while the upload screen below reads
            // "projPath".
            i.putExtra("projectPath", projectFolder.getPath());
            startActivity(i);
        });
        binding.shareLayout.setOnClickListener(v -> {
            Intent i = new Intent(this, IdeaSkyUploadChooseActivity.class);
            i.putExtra("projPath", projectFolder.getPath());
            startActivity(i);
        });
        binding.databaseTipCardview.setVisibility(View.GONE);
        binding.explorerGit.setVisibility(View.GONE);
    }

    /**
     * The PHP server of the project (arm64 only): started when the project opens with auto start
     * on, otherwise by a tap on its card; restarted when it exits by itself while auto restart is
     * on. Its address shows in serverInfLayout; onDestroy stops it.
     */
    private void initPHPServer() {
        // On other ABIs the server card is never made visible and no server starts.
        if (!Vers.isArm64) return;
        binding.serverInfLayout.setVisibility(View.VISIBLE);
        Runnable showState = () -> {
            binding.autoRunTitleTextView.setText(EditorManager.isRunningServer ? R.string.php_server_running : R.string.php_server_stopped);
            binding.autoRunMsgTextView.setText(EditorManager.isRunningServer
                    ? "http://" + Utils.getIpAddressString() + ":" + Settings.i.phpPort : getString(R.string.tap_to_start_php_server));
            binding.startAutoRunCardView.setVisibility(EditorManager.isRunningServer ? View.GONE : View.VISIBLE);
        };
        // This is an anonymous class rather than a lambda because the exit callback needs a
        // reference to this same Runnable in order to start again.
        Runnable start = new Runnable() {
            @Override
            public void run() {
                Runnable restart = this;
                // Starting happens off the main thread, and every view update is posted back with
                // runOnUiThread.
                new Thread(() -> {
                    try {
                        // The callback runs when the server exits. It clears the flag and redraws,
                        // and with auto restart on it runs start again, which opens another
                        // thread.
                        PHPServerHelper.startServer(EditorActivity.this, projectFolder, () -> {
                            EditorManager.isRunningServer = false;
                            runOnUiThread(showState);
                            if (Settings.i.autoRestartPHP) restart.run();
                        });
                    } catch (IOException e) {
                        // A failed start is shown on the UI thread, and the state check below
                        // still runs.
                        runOnUiThread(() -> Utils.showError(EditorActivity.this, e));
                    }
                    // The flag is read back from PHPServerHelper rather than assumed, so a failed
                    // start leaves the card showing stopped.
                    EditorManager.isRunningServer = PHPServerHelper.isServerRunning();
                    runOnUiThread(showState);
                }).start();
            }
        };
        // The start card and the whole server layout both start the server.
        binding.startAutoRunCardView.setOnClickListener(v -> start.run());
        binding.autoRunLayout.setOnClickListener(v -> start.run());
        // Draws the stopped state at once, before any background start reports back.
        showState.run();
        if (Settings.i.autoStartPHP) start.run();
    }

    @Override
    protected void onDestroy() {
        // The running flag lives in EditorManager, not in this activity, so it is cleared here
        // along with the stop.
        PHPServerHelper.stopServer();
        EditorManager.isRunningServer = false;
        super.onDestroy();
    }

    /**
     * Back shows the explorer over an open file; otherwise it leaves, after the unsaved-changes
     * question of EditorManager.closeFile when a file is open.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyDown(keyCode, event);
        // While the explorer animation plays, back is used up and does nothing.
        if (Vers.i.isPlayingExplorerAnim) return true;
        // With no file open, the default handling applies.
        if (EditorManager.nowEditingFile == null) return super.onKeyDown(keyCode, event);
        if (binding.explorer.getVisibility() != View.VISIBLE) {
            ExplorerManager.showExplorer(false);
            return true;
        }
        // The default back action is passed as a callback, so it runs only after closeFile has
        // dealt with unsaved changes. Returning true holds it back for now.
        EditorManager.closeFile(() -> super.onKeyDown(keyCode, event));
        return true;
    }
}
