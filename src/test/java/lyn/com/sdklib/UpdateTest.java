/*
 * Tests Update's hot-update file handling on a fake installed package under a temporary folder:
 * copying the package, unpacking its assets, repacking them, mapping the app path, and clearing
 * copies left in other package folders. Each test starts from a zip holding one asset and
 * classes.dex. Both the package manager's sourceDir and the context's code path point at that zip.
 * CallBack records each processed file as name:size, then "finish".
 */
package lyn.com.sdklib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import lyn.com.sdklib.hotUpdate.CallBack;
import lyn.com.sdklib.hotUpdate.FileAttribute;
import lyn.com.sdklib.hotUpdate.Update;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Overrides getPackageCodePath so Update reads the fake zip instead of the real application
     * code path.
     */
    private ContextWrapper installed;
    private File apk;
    private File copyDir;
    private final List<String> done = new ArrayList<>();
    private final CallBack record = new CallBack() {
        @Override
        public void doing(FileAttribute fa) {
            done.add(fa.getName() + ":" + fa.getSize());
        }

        @Override
        public void finish() {
            done.add("finish");
        }
    };

    /** An installed package at <tmp>/data/app/pkg-1/base.apk holding game data and code. */
    @Before
    public void install() throws Exception {
        apk = new File(tmp.getRoot(), "data/app/pkg-1/base.apk");
        apk.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/bin/Data/level1"));
            zip.write("abc".getBytes());
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write("dex".getBytes());
        }
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.sourceDir =
                apk.getPath();
        installed = new ContextWrapper(app) {
            @Override
            public String getPackageCodePath() {
                return apk.getPath();
            }
        };
        // The test expects copies under the temporary root followed by the external "apk" files
        // path, in a folder named after the package's parent folder "pkg-1".
        copyDir = new File(tmp.getRoot().getPath() + app.getExternalFilesDir("apk").getPath() + "/pkg-1");
    }

    @Test
    public void copyUnpackAndPack() throws Exception {
        // Only the assets entry is extracted and reported; classes.dex is not reported. The 3-byte
        // file lands under base/ with its full entry path.
        Update.unPackApk(installed, record);
        File level = new File(copyDir, "base/assets/bin/Data/level1");
        assertEquals("abc", new String(Files.readAllBytes(level.toPath())));
        assertEquals("[assets/bin/Data/level1:3, finish]", done.toString());

        done.clear();
        // Repacking zips the unpacked base folder into base.apk holding just the one asset, but
        // reports only the bare file name "level1".
        Update.packApk(installed, record);
        try (ZipFile packed = new ZipFile(new File(copyDir, "base.apk"))) {
            assertEquals(1, packed.size());
            assertEquals(3, packed.getEntry("assets/bin/Data/level1").getSize());
        }
        assertEquals("[level1:3, finish]", done.toString());
    }

    @Test
    public void failedPackOrUnpackLeavesNothingBehind() throws Exception {
        copyDir.mkdirs();
        // With no unpacked folder, packing leaves no base.apk behind.
        Update.packApk(installed, record);
        assertFalse(new File(copyDir, "base.apk").exists());

        try (RandomAccessFile raw = new RandomAccessFile(apk, "rw")) {
            // The local header of the first zip entry is 30 fixed bytes followed by its name, so
            // this offset damages the first entry just past its name.
            raw.seek(30 + "assets/bin/Data/level1".length());
            raw.write(0xFF);
        }
        Update.unPackApk(installed, record);
        // The failed unpack removes its partial base folder; reinstalling an undamaged package
        // lets the same call succeed.
        assertFalse(new File(copyDir, "base").exists());
        install();
        Update.unPackApk(installed, record);
        assertEquals("abc", new String(Files.readAllBytes(new File(copyDir, "base/assets/bin/Data/level1").toPath())));
    }

    @Test
    public void copyApkCopiesInstalledPackageOnce() throws Exception {
        Update.copyApk(installed);
        File copy = new File(copyDir, "base.apk");
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(copy.toPath()));
        // Overwriting the copy shows that a second copyApk does not replace an existing copy.
        Files.write(copy.toPath(), "mine".getBytes());
        Update.copyApk(installed);
        assertEquals("mine", new String(Files.readAllBytes(copy.toPath())));
    }

    @Test
    public void appPathMovesOnlyOnceNewFolderStarts() {
        String path = "/data/app/pkg-1/base.apk";
        Update.setNewApkStartState(false);
        assertEquals(path, Update.getAppPath(app, path));
        Update.setNewApkStartState(true);
        // Once the new-package state is set, "/data/app/pkg-1/base.apk" maps to the external "apk"
        // dir + "/pkg-1/base.apk"; before that, the path comes back unchanged.
        assertEquals(app.getExternalFilesDir("apk") + "/pkg-1/base.apk", Update.getAppPath(app, path));
    }

    @Test
    public void addFileAndClearOldFile() throws Exception {
        File old = new File(copyDir.getParentFile(), "pkg-2/base.apk");
        File oldData = new File(copyDir.getParentFile(), "pkg-2/base/assets/x");
        oldData.getParentFile().mkdirs();
        // Copies of the package go into a sibling "pkg-2" folder, one as base.apk and one as an
        // asset under base/.
        Update.addFile(apk.getPath(), old.getPath());
        Update.addFile(apk.getPath(), oldData.getPath());
        assertEquals(apk.length(), old.length());

        // Clearing with the installed "pkg-1" context deletes both the sibling base.apk and its
        // base folder.
        Update.clearOldFile(installed);
        assertFalse(old.exists());
        assertFalse(new File(copyDir.getParentFile(), "pkg-2/base").exists());
    }
}
