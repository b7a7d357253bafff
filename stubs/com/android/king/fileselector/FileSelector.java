/*
 * Stand-in for the file picker library's com.android.king.fileselector.FileSelector (no
 * registry serves it). Only the members the app calls: Builder(Context), setFileRoot(String),
 * setIsMultiple(boolean), setMaxCount(int) and getIntent(). The intent opens
 * FileSelectorActivity, which must be declared in the app's manifest.
 */
package com.android.king.fileselector;

import android.content.Context;
import android.content.Intent;

/**
 * Builds the intent that starts the picker. Start it for a result: on RESULT_OK the data holds
 * the absolute paths of the picked files as a String ArrayList under {@link #RESULT_FILE_PATHS}.
 */
public class FileSelector {

    /** Result extra: ArrayList&lt;String&gt; of the picked files' absolute paths. */
    public static final String RESULT_FILE_PATHS = "file_path_list";

    static final String EXTRA_FILE_ROOT = "file_root";
    static final String EXTRA_IS_MULTIPLE = "is_multiple";
    static final String EXTRA_MAX_COUNT = "max_count";

    private FileSelector() {
    }

    public static class Builder {

        private final Intent intent;

        public Builder(Context context) {
            intent = new Intent(context, FileSelectorActivity.class);
        }

        /**
         * The folder the picker opens and cannot leave. Without it, the external storage root.
         */
        public Builder setFileRoot(String path) {
            intent.putExtra(EXTRA_FILE_ROOT, path);
            return this;
        }

        /**
         * False (the default): a tap on a file returns it. True: taps mark files, and a confirm
         * button returns the marked ones.
         */
        public Builder setIsMultiple(boolean isMultiple) {
            intent.putExtra(EXTRA_IS_MULTIPLE, isMultiple);
            return this;
        }

        /**
         * The most files that can be marked in multiple mode.
         */
        public Builder setMaxCount(int maxCount) {
            intent.putExtra(EXTRA_MAX_COUNT, maxCount);
            return this;
        }

        public Intent getIntent() {
            return intent;
        }
    }
}
