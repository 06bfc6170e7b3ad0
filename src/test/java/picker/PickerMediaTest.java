package picker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;

import com.zenrivo.watermark.model.MediaFolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.viewmodel.SelectPhonePicViewModel;

/** The picker reads the media store's rows into an "all pictures" folder followed by one folder per bucket. */
@RunWith(RobolectricTestRunner.class)
public class PickerMediaTest {

    /** A media store holding three pictures in two buckets, answering the columns that are asked for. */
    public static class Media extends ContentProvider {
        private static final Object[][] ROWS = {
                {"/sdcard/DCIM/a.png", "image/png", 1, "DCIM", 30L},
                {"/sdcard/Pictures/b.png", "image/png", 2, "Pictures", 20L},
                {"/sdcard/DCIM/c.png", "image/png", 1, "DCIM", 10L},
        };
        private static final String[] COLUMNS = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_MODIFIED};

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : ROWS) {
                Object[] out = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    out[i] = row[java.util.Arrays.asList(COLUMNS).indexOf(projection[i])];
                }
                cursor.addRow(out);
            }
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void loadsFoldersFromTheMediaStore() throws Exception {
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SelectPhonePicViewModel viewModel = new SelectPhonePicViewModel(RuntimeEnvironment.getApplication());
        viewModel.loadImageFolders(activity);
        for (int i = 0; i < 100 && viewModel.getFolders().getValue().isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<MediaFolder> folders = viewModel.getFolders().getValue();
        assertEquals(3, folders.size());
        assertEquals(3, folders.get(0).getMediaFiles().size());
        assertEquals("DCIM", folders.get(1).getFolderName());
        assertEquals(2, folders.get(1).getMediaFiles().size());
        assertEquals(3, viewModel.getFolderFiles().getValue().size());
        viewModel.selectFolder(2);
        assertEquals("/sdcard/Pictures/b.png", viewModel.getFolderFiles().getValue().get(0).getPath());
    }
}
