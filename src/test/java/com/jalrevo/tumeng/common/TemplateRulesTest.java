package com.jalrevo.tumeng.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalrevo.tumeng.AppTest;
import com.jalrevo.tumeng.R;
import com.jalrevo.tumeng.data.ZipExtractorTask;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class TemplateRulesTest extends AppTest {
	@Test
	public void fileNamesComeFromTheLastPathSegment() {
		assertEquals("fu.zip", FileUtil.getFileFullNameByUrl("http://server.example/templates/1/fu.zip"));
		assertEquals("fu", FileUtil.getFileNameByUrl("http://server.example/templates/1/fu.zip"));
		assertEquals("a.b", FileUtil.getFileNameByUrl("/x/a.b.zip"));
		assertEquals("fu", FileUtil.getFileNameByUrl("http://server.example/x/fu"));
	}

	@Test
	public void pinyinOfCategories() {
		assertEquals("jierimoban", PinyinUtils.getPinYin("节日模板"));
		assertEquals("Amoban1", PinyinUtils.getPinYin("A模板1"));
		String[] expected = { "jierimoban", "huodongmoban", "daogoumoban", "guanggaomoban", "huiyuankamoban",
				"mingxinpianmoban", "mingpianmoban", "qitamoban" };
		String[] types = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.modeTypeList);
		assertEquals(expected.length, types.length);
		for (int i = 0; i < types.length; i++) {
			assertEquals(expected[i], PinyinUtils.getPinYin(types[i]));
		}
	}

	@Test
	public void zipReplacesOnlyWhenAskedAndReportsCorruptZip() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		File zip = new File(dir, "t.zip"), out = new File(dir, "out"), a = new File(out, "t/a.txt");
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip))) {
			for (String name : new String[] { "t/a.txt", "t/b.txt" }) {
				zos.putNextEntry(new ZipEntry(name));
				zos.write("new".getBytes());
			}
		}
		a.getParentFile().mkdirs();
		Files.writeString(a.toPath(), "old");
		assertEquals("done 7", extract(zip, out, false));
		assertEquals("old", Files.readString(a.toPath()));
		assertEquals("new", Files.readString(new File(out, "t/b.txt").toPath()));
		assertEquals("done 7", extract(zip, out, true));
		assertEquals("new", Files.readString(a.toPath()));

		Files.writeString(zip.toPath(), "not a zip");
		assertEquals("failure 7", extract(zip, out, true));
	}

	/** Runs the task to its end and gives the one listener call it made. */
	private static String extract(File zip, File out, boolean replaceAll) throws Exception {
		List<String> calls = new ArrayList<>();
		ZipExtractorTask task = new ZipExtractorTask(zip.getPath(), out.getPath(),
				RuntimeEnvironment.getApplication(), replaceAll, null, 7);
		task.setmOnZipFinishListener(new ZipExtractorTask.OnZipFinishListener() {
			@Override
			public boolean onZipFinishPosition(int position) {
				calls.add("done " + position);
				return false;
			}

			@Override
			public void isFailure(int position) {
				calls.add("failure " + position);
			}
		});
		task.execute();
		waitFor(() -> !calls.isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(calls.size() == 1);
		return calls.get(0);
	}
}
