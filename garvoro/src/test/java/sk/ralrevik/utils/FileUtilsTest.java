/*
 * Zips a small UTF-8 dump holding a non-ASCII letter and checks that the first entry carries the
 * dump's file name and its exact text; the returned string is taken as the zip's path, and both
 * temporary files are deleted even on failure.
 */
package sk.ralrevik.utils;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipInputStream;

import org.junit.Test;

public class FileUtilsTest {

	@Test
	public void zippedDumpHoldsTheFileUnderItsName() throws Exception {
		File dump = File.createTempFile("gt_frame_dump", ".sql");
		String text = "insert into `t` values ('\u017eluv', 1);\n";
		Files.write(dump.toPath(), text.getBytes(StandardCharsets.UTF_8));
		File zip = new File(FileUtils.zipFile(dump));
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
			assertEquals(dump.getName(), in.getNextEntry().getName());
			assertEquals(text, new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} finally {
			dump.delete();
			zip.delete();
		}
	}
}
