package sk.ralrevik.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

import sk.ralrevik.exception.GarvoRoException;

/**
 * Helpers for files: creating, compressing, properties, XML documents and lines of text files.
 */
public final class FileUtils {

  private FileUtils() {
  }

  /**
   * Creates the file (and its missing folders) if it does not exist.
   *
   * @param fileName path of the file
   * @return the file
   */
  public static File createFile(String fileName) throws IOException {
    File file = new File(fileName);
    // Taken from the absolute path, so a bare name like "a.txt" still has its folder checked. The
    // parent is null only for a root.
    File parent = file.getAbsoluteFile().getParentFile();
    if (parent != null && !parent.exists()) {
      // If the folders cannot be made, createNewFile below throws IOException.
      parent.mkdirs();
    }
    // Nothing happens to an existing file, and its content is kept.
    file.createNewFile();
    return file;
  }

  /**
   * Writes the file compressed by gzip beside it, with the extension .gz.
   *
   * @return path of the compressed file
   */
  public static String gzipFile(File file) throws IOException {
    // An existing file of that name is overwritten.
    String fileName = file.getPath() + ".gz";
    // Closing the gzip stream writes its trailer, so the path is returned only after the try
    // block.
    try (OutputStream out = new GZIPOutputStream(new FileOutputStream(fileName))) {
      Files.copy(file.toPath(), out);
    }
    return fileName;
  }

  /**
   * Writes the file into a zip archive beside it, with the extension .zip.
   *
   * @return path of the archive
   */
  public static String zipFile(File file) throws IOException {
    String fileName = file.getPath() + ".zip";
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(fileName))) {
      // The entry holds only the file's name, without its folders.
      out.putNextEntry(new ZipEntry(file.getName()));
      Files.copy(file.toPath(), out);
      out.closeEntry();
    }
    return fileName;
  }

  /**
   * Loads properties from the file.
   *
   * @param path path of the file
   * @param mustExist if true a missing file throws {@link FileNotFoundException}, else null is returned
   * @return the properties, or null for a missing file that need not exist
   */
  public static Properties loadPropertiesFromFile(String path, boolean mustExist) throws IOException {
    File file = new File(path);
    // A missing file that must exist falls through to FileInputStream, which throws
    // FileNotFoundException.
    if (!file.exists() && !mustExist) {
      return null;
    }
    Properties props = new Properties();
    try (InputStream in = new FileInputStream(file)) {
      props.load(in);
    }
    return props;
  }

  public static void storePropertiesToFile(Properties props, String path) throws GarvoRoException {
    // createFile makes any missing folders, and FileOutputStream then truncates an existing file.
    try (OutputStream out = new FileOutputStream(createFile(path))) {
      // With a null comment, Properties.store still writes its date comment line.
      props.store(out, null);
    } catch (IOException e) {
      throw new GarvoRoException(e);
    }
  }

  /**
   * @return a new empty XML document
   */
  public static Document newXmlDocument() throws GarvoRoException {
    try {
      return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    } catch (ParserConfigurationException e) {
      throw new GarvoRoException(e);
    }
  }

  /**
   * Writes the XML document to the file, in UTF-8 and indented.
   */
  public static void storeXmlToFile(Document doc, String path) throws GarvoRoException {
    try (OutputStream out = new FileOutputStream(createFile(path))) {
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      // The encoding is both declared in the XML header and used for the bytes written.
      transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      transformer.transform(new DOMSource(doc), new StreamResult(out));
    } catch (IOException | TransformerException e) {
      throw new GarvoRoException(e);
    }
  }

  /**
   * @return the non empty lines of the text file, trimmed
   */
  public static String[] readLinesFromFile(String path) throws GarvoRoException {
    return readLinesFromFileAsList(path).toArray(new String[0]);
  }

  /**
   * @return the non empty lines of the text file, trimmed
   */
  public static List<String> readLinesFromFileAsList(String path) throws GarvoRoException {
    List<String> lines = new ArrayList<>();
    try {
      // The whole file is read at once. Bytes that are not valid UTF-8 end as an IOException,
      // which is wrapped in GarvoRoException.
      for (String line : Files.readAllLines(new File(path).toPath(), StandardCharsets.UTF_8)) {
        // Lines of only white space are dropped, so a position in the list is not the line's
        // number in the file.
        if (!line.trim().isEmpty()) {
          lines.add(line.trim());
        }
      }
    } catch (IOException e) {
      throw new GarvoRoException(e);
    }
    return lines;
  }
}
