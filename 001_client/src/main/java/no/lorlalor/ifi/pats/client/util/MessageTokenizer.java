package no.lorlalor.ifi.pats.client.util;

import java.util.StringTokenizer;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Contains several utilities for working with regular expressions on SMS messages. Is typically used by Controllers to
 * find arguments for addressing a certain application.
 * 
 * 
 */
public class MessageTokenizer {
  private String message;
  private Vector words;

  /**
   * Creates a new MessageTokenizer for the provided message
   * 
   * @param message
   *          the message to be tokenized
   */
  public MessageTokenizer(String message) {
    this.message = (message != null) ? message : "";
  }

  /**
   * Creates a new MessageTokenizer for the provided message
   * 
   * @param message
   *          the message to be tokenized
   * @param wordStartIndex
   *          the number of leading words of the message that should be stripped before tokenizing
   */
  public MessageTokenizer(String message, int wordStartIndex) {
    // With 0, the message is kept as given. A null message becomes "" below.
    if (wordStartIndex == 0) {
      this.message = message;
    } else if (wordStartIndex > 0) {
      // For wordStartIndex 2 the pattern becomes ^\s*\S+\s+\S+\s+(.*)$. "pos  add Oslo now" then
      // gives "Oslo now". Each stripped word must be followed by whitespace, so "pos add" gives no
      // match and "pos add " gives "".
      String regex = "^\\s*";
      for (int i = 0; i < wordStartIndex; i++) {
        regex += "\\S+\\s+";
      }
      regex += "(.*)$";

      this.message = getMessagePart(regex, (message != null) ? message : "");
    } else {
      throw new IndexOutOfBoundsException("wordStartIndex must be greater than 0");
    }

    // This covers a null message with index 0 and a pattern that found no match.
    if (this.message == null) {
      this.message = "";
    }
  }

  /**
   * Creates a new MessageTokenizer for the provided message
   * 
   * @param message
   *          the message to be tokenized
   * @param wordsToRemove
   *          these words will be stripped from the message before tokenizing
   */
  public MessageTokenizer(String message, String wordsToRemove) {
    // Only the number of words in wordsToRemove is used. For "pos add", the first two words of the
    // message are stripped whatever they are.
    this(message, getWordCount(wordsToRemove));
  }

  /**
   * Gets the message of this MessageTokenizer
   * 
   * @return the message
   */
  public String getMessage() {
    return message;
  }

  /**
   * Gets the Nth word from the message. 0 will return the first ...
   * 
   * @param i
   *          the index of the word
   * @return the word
   */
  public String getWord(int i) {
    // Words are tokenized on first use and then cached.
    if (words == null) {
      loadWords();
    }
    String word;
    try {
      word = (String) words.get(i);
    } catch (ArrayIndexOutOfBoundsException obex) {
      word = null;
    }

    return word;
  }

  /**
   * Gets a part of the message containing the words between the specified indexes.
   * 
   * @param start
   *          the starting index (OBS: Zero-based)
   * @param end
   *          the ending index
   * @return the words found between the specified indexes
   */
  public String getWords(int start, int end) {
    StringBuffer output = new StringBuffer();
    // end is exclusive. For "a b c", getWords(0, 2) gives "a b". Runs of whitespace between words
    // come out as a single space.
    for (int i = start; i < end; i++) {
      output.append(getWord(i)).append(" ");
    }
    return output.toString().trim();
  }

  /**
   * Gets the rest of the message (leading spaces excluded).
   * 
   * @param start
   *          the starting index (OBS: Zero-based)
   * @return the words found between the specified indexes
   */
  public String getReminder(int start) {
    // For "a b c", getReminder(1) gives "b c".
    return getWords(start, getWordCount());
  }

  /**
   * Gets the Nth word from the message seen from the last. 0 will return the last word ...
   * 
   * @param i
   *          the index of the word
   * @return the word
   */
  public String getLastWord(int i) {
    if (words == null) {
      loadWords();
    }
    // 0 is the last word. Unlike getWord, an index out of range throws here.
    return (String) words.get(words.size() - 1 - i);
  }

  /**
   * Gets the number of words (tokens) in the message
   * 
   * @return the number of words
   */
  public int getWordCount() {
    if (words == null) {
      loadWords();
    }
    return words.size();
  }

  /**
   * Gets the number of words (tokens) in the provided string
   * 
   * @param input
   *          the string to be tokenized
   * 
   * @return the number of words
   */
  public static int getWordCount(String input) {
    if (input == null) {
      input = "";
    }

    // StringTokenizer's default delimiters are space, tab, newline, carriage return and form feed.
    return new StringTokenizer(input).countTokens();
  }

  /**
   * Test whether the provided regular expression matches the message
   * 
   * @param regex
   *          the pattern
   * @return true if the whole message matches the pattern, else false
   */
  public boolean matches(String regex) {
    return matches(regex, message);
  }

  /**
   * Tests whether the provided regular expression matches the provided message
   * 
   * @param regex
   *          the pattern
   * @param input
   *          the input to be checked
   * @return true if the input matches the pattern, else false
   */
  public static boolean matches(String regex, String input) {
    Pattern p = Pattern.compile(regex);
    // matches() requires the whole input to match, not just a part of it.
    return p.matcher(input).matches();
  }

  /**
   * Will return the part of the message that matches the first group of the regular expression
   * 
   * @param regex
   *          the RegularExpression
   * @return the part within the parentheses or null
   */
  public String getMessagePart(String regex) {
    return getMessagePart(regex, message);
  }

  /**
   * Will return the part of the input that matches the first group of the regular expression
   * 
   * @param regex
   *          the RegularExpression
   * @param input
   *          the message to be analyzed
   * @return the part within the parentheses or null
   */
  public static String getMessagePart(String regex, String input) {
    Pattern p = Pattern.compile(regex);
    Matcher matcher = p.matcher(input);
    // find() takes the first match anywhere unless the pattern is anchored. The regex must contain
    // at least one capturing group.
    if (matcher.find()) {
      return matcher.group(1);
    }
    return null;
  }

  /**
   * Will return all the parts of the message that match the regular expression
   * 
   * @param regex
   *          the RegularExpression
   * @return a vector containing the matching portions of the message
   */
  public Vector getMessageParts(String regex) {
    Pattern p = Pattern.compile(regex);
    Matcher matcher = p.matcher(message);
    Vector vector = new Vector();
    while (matcher.find()) {
      // group() is the whole match, not group 1. Matches do not overlap.
      vector.add(matcher.group());
    }
    return vector;
  }

  /**
   * Tests whether the provided string is a number
   * 
   * @param input
   *          the string to be analyzed
   * @return true if the string is a number
   */
  public static boolean isNumber(String input) {
    // Only digits count, with no sign or decimal point. The empty string also counts as a number
    // because \d* matches it.
    return matches("\\d*", input);
  }

  /**
   * This splits the message on whitespace into the cached word list.
   */
  private void loadWords() {
    words = new Vector();
    if (message == null) {
      message = "";
    }
    StringTokenizer tokenizer = new StringTokenizer(message);
    while (tokenizer.hasMoreTokens()) {
      words.add(tokenizer.nextToken());
    }
  }
}
