package sk.ralrevik.utils;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;

public class FileUtilsTest {

	@Test
	public void compressedDumpsHoldTheFile() throws Exception {
		File dump = File.createTempFile("gt_frame_dump", ".sql");
		String text = "insert into `t` values ('\u017eluv', 1);\n";
		Files.write(dump.toPath(), text.getBytes(StandardCharsets.UTF_8));
		File gz = new File(FileUtils.gzipFile(dump));
		File zip = new File(FileUtils.zipFile(dump));
		try (InputStream in = new GZIPInputStream(new FileInputStream(gz));
				ZipInputStream zin = new ZipInputStream(new FileInputStream(zip))) {
			assertEquals(dump.getPath() + ".gz", gz.getPath());
			assertEquals(text, new String(in.readAllBytes(), StandardCharsets.UTF_8));
			ZipEntry entry = zin.getNextEntry();
			assertEquals(dump.getName(), entry.getName());
			assertEquals(text, new String(zin.readAllBytes(), StandardCharsets.UTF_8));
		} finally {
			dump.delete();
			gz.delete();
			zip.delete();
		}
	}
}
