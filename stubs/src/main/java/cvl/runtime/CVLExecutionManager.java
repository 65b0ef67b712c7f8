/*
 * Stand-in for the CVL engine that HeadlessCVL runs, which can't be had here. It has a plain model
 * format of its own: the CVL model file is a Java properties file in which
 *   base       names the base model, an XML file, by a path relative to the CVL model file
 *   product.N  lists, comma-separated, the names of the base model's elements that product N
 *              (0, 1, ...) leaves out; empty: the whole base model
 * Each product is the base model less every element whose name attribute is on its list.
 */
package cvl.runtime;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in CVL engine: reads a CVL model and writes its products
 */
public class CVLExecutionManager {
  private File baseModel;
  private final List<Set<String>> products = new ArrayList<Set<String>>();

  /**
   * Reads the CVL model in the given file
   * @throws IllegalArgumentException naming the file when it can't be read
   */
  public void initializeCVLModelFromFile(String path) {
    Properties model = new Properties();
    try (InputStream in = new FileInputStream(path)) {
      model.load(in);
    } catch (IOException e) {
      throw new IllegalArgumentException("Cannot read CVL model " + path, e);
    }
    String base = model.getProperty("base");
    if (base == null) {
      throw new IllegalArgumentException("CVL model " + path + " names no base model");
    }
    baseModel = new File(new File(path).getAbsoluteFile().getParentFile(), base);
    products.clear();
    for (int n = 0; model.containsKey("product." + n); n++) {
      Set<String> leftOut = new HashSet<String>();
      for (String name : model.getProperty("product." + n).split(",")) {
        if (name.trim().length() > 0) {
          leftOut.add(name.trim());
        }
      }
      products.add(leftOut);
    }
  }

  /**
   * Writes product N of the model to productsBaseName + N + the base model's extension
   * @throws IllegalStateException naming the file that can't be read or written
   */
  public void executeCVLModelFromFile(String productsBaseName) {
    String name = baseModel.getName();
    String extension = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.'));
    Document base;
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setNamespaceAware(true);
      base = factory.newDocumentBuilder().parse(baseModel);
    } catch (Exception e) {
      throw new IllegalStateException("Cannot read base model " + baseModel, e);
    }
    for (int n = 0; n < products.size(); n++) {
      File product = new File(productsBaseName + n + extension);
      Document document = (Document) base.cloneNode(true);
      leaveOut(document.getDocumentElement(), products.get(n));
      try {
        TransformerFactory.newInstance().newTransformer()
            .transform(new DOMSource(document), new StreamResult(product));
      } catch (TransformerException e) {
        throw new IllegalStateException("Cannot write " + product, e);
      }
      System.out.println("Product " + n + " written to " + product);
    }
  }

  private static void leaveOut(Element element, Set<String> names) {
    Node child = element.getFirstChild();
    while (child != null) {
      Node next = child.getNextSibling();
      if (child instanceof Element) {
        if (names.contains(((Element) child).getAttribute("name"))) {
          element.removeChild(child);
        } else {
          leaveOut((Element) child, names);
        }
      }
      child = next;
    }
  }
}
