/*
 * Pins down MessageTokenizer's behaviour as the tests assert it: words are split on runs of
 * whitespace with leading blanks skipped, word indexes past the end give null, and the regex
 * methods work on the whole text or on found parts.
 */
package no.lorlalor.ifi.pats.client.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class MessageTokenizerTest {

  @Test
  public void stripsLeadingWords() {
    // The integer drops that many words; the double space still counts as one separator.
    assertEquals("Oslo now", new MessageTokenizer("pos  add Oslo now", 2).getMessage());
    assertEquals("Oslo now", new MessageTokenizer("pos add Oslo now", "pos add").getMessage());
    assertEquals("", new MessageTokenizer("pos add", "pos add").getMessage());
    // Asking to drop more words than exist leaves an empty message.
    assertEquals("", new MessageTokenizer("pos", 2).getMessage());
    // Dropping zero words keeps the text as given, leading space included.
    assertEquals(" pos", new MessageTokenizer(" pos", 0).getMessage());
  }

  @Test(expected = IndexOutOfBoundsException.class)
  public void rejectsNegativeWordIndex() {
    new MessageTokenizer("pos", -1);
  }

  @Test
  public void picksWords() {
    MessageTokenizer tokenizer = new MessageTokenizer(" pos  add Oslo\tnow ");
    assertEquals("pos", tokenizer.getWord(0));
    // Four words, so index 4 is past the end and yields null.
    assertNull(tokenizer.getWord(4));
    assertEquals(4, tokenizer.getWordCount());
    // The end index is exclusive: words 1 and 2.
    assertEquals("add Oslo", tokenizer.getWords(1, 3));
    assertEquals("Oslo now", tokenizer.getReminder(2));
    assertEquals("now", tokenizer.getLastWord(0));
    // Counted from the end: 0 is "now", 1 is "Oslo", 2 is "add".
    assertEquals("add", tokenizer.getLastWord(2));
  }

  @Test
  public void matchesPatterns() {
    MessageTokenizer tokenizer = new MessageTokenizer("pos 4799999999 and 4711111111");
    assertTrue(tokenizer.matches("pos .*"));
    // The pattern must cover the whole text, not a prefix.
    assertFalse(tokenizer.matches("pos"));
    // Returns group 1 of the first match.
    assertEquals("4799999999", tokenizer.getMessagePart("(\\d+)"));
    assertNull(tokenizer.getMessagePart("add (\\w+)"));
    // Returns every whole match in order.
    assertEquals(Arrays.asList("4799999999", "4711111111"), tokenizer.getMessageParts("\\d+"));
  }

  @Test
  public void recognisesNumbers() {
    assertTrue(MessageTokenizer.isNumber("4799999999"));
    assertTrue(MessageTokenizer.isNumber(""));
    // Only digits count, so a sign or a letter makes it false.
    assertFalse(MessageTokenizer.isNumber("-1"));
    assertFalse(MessageTokenizer.isNumber("47a"));
  }
}
