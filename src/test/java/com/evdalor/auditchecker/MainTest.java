package com.evdalor.auditchecker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evdalor.auditchecker.bytes.Bytes;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs Main in a child JVM, since it calls System.exit, on the shipped sample log and altered copies.
 */
class MainTest {

  static final Path SAMPLE = Path.of("stubs/sample-audit.log");

  @TempDir
  Path tmp;

  record Run(int status, String out, String err) {}

  static Run run(String... args) throws Exception {
    // Uses the running JVM's own java binary and classpath, so the child sees the same compiled
    // classes.
    List<String> cmd = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
        "-cp", System.getProperty("java.class.path"), Main.class.getName()));
    cmd.addAll(List.of(args));
    Process p = new ProcessBuilder(cmd).start();
    // Both streams are read to the end before waitFor, so the status is read only after the child
    // has closed its output.
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    String err = new String(p.getErrorStream().readAllBytes(), StandardCharsets.UTF_8);
    return new Run(p.waitFor(), out, err);
  }

  static List<String> sampleLines() throws IOException {
    // Copied into an ArrayList because readAllLines need not return a list that allows set, and
    // the tests replace lines in place.
    return new ArrayList<>(Files.readAllLines(SAMPLE, StandardCharsets.UTF_8));
  }

  /** Recomputes a record's bcHash as Block.isValidHash does: SHA-256 over prevHash TAB the fields after bcHash. */
  static String rehash(String record, String prevHash) {
    // Everything after the first tab. For record "H\tx\ty" and previous hash P, the result is
    // sha256("P\tx\ty") in hex, then "\tx\ty".
    String rest = record.substring(record.indexOf('\t') + 1);
    return Bytes.valueOf(prevHash + "\t" + rest).sha256().toHexString() + "\t" + rest;
  }

  static String hashOf(String record) {
    return record.substring(0, record.indexOf('\t'));
  }

  /** Replaces the field at the given column (HEADERS index) of a record. */
  static String setField(String record, String header, String value) {
    // The -1 limit keeps trailing empty fields, so the join gives back the same number of columns.
    String[] f = record.split("\t", -1);
    f[List.of(LogItem.HEADERS).indexOf(header)] = value;
    return String.join("\t", f);
  }

  Path write(List<String> lines) throws IOException {
    // Always the same file name, so each write replaces the last one; wrongDeclaredTotal reopens
    // this path to edit the file just checked.
    Path file = tmp.resolve("log.txt");
    Files.writeString(file, String.join("\n", lines) + "\n", StandardCharsets.UTF_8);
    return file;
  }

  /** Alters the last record with the given field value and recomputes its bcHash, then checks it. */
  Run checkLastAltered(String header, String value) throws Exception {
    List<String> lines = sampleLines();
    int last = lines.size() - 1;
    // Hashed from the line before it, so the block check still passes and only the changed field
    // can produce an error.
    lines.set(last, rehash(setField(lines.get(last), header, value), hashOf(lines.get(last - 1))));
    return run("-src", write(lines).toString());
  }

  @Test
  void sampleChecksClean() throws Exception {
    Run r = run("-src", SAMPLE.toString());
    assertEquals(0, r.status(), r.err());
    assertEquals("", r.err());
    assertTrue(r.out().contains(" : 0 erreur(s)."), r.out());
  }

  @Test
  void alteredRecordIsReported() throws Exception {
    List<String> lines = sampleLines();
    // No rehash here, so both the block hash and the source check fail on that line.
    lines.set(2, lines.get(2).replace("Dupont", "Dupond"));
    Run r = run("-src", write(lines).toString());
    assertEquals(1, r.status());
    assertEquals("3 : Bloc invalide\n3 : Source invalide\n", r.err());
    assertTrue(r.out().contains(" : 2 erreur(s)."), r.out());
  }

  @Test
  void stampNotMatchingItsRecord() throws Exception {
    // The record is rehashed, so the block check passes; the changed timestamp fails only the
    // source check.
    Run r = checkLastAltered(LogItem.HD_timestamp, "2026-11-03T14:02:46");
    assertEquals(1, r.status());
    assertEquals("4 : Source invalide\n", r.err());
  }

  @Test
  void wrongDeclaredTotal() throws Exception {
    Run r = checkLastAltered(LogItem.HD_pTotTVA, "290.87");
    assertEquals(1, r.status());
    // The checker prints the total it computes (290.86) next to the declared one.
    assertEquals("4 : pTotTVA 290.86 != 290.87\n", r.err());
    // the same log whose last record has no trailing newline
    Path file = tmp.resolve("log.txt");
    String text = Files.readString(file, StandardCharsets.UTF_8);
    // Drops only the final newline, to show that the last record is still read without it.
    Files.writeString(file, text.substring(0, text.length() - 1), StandardCharsets.UTF_8);
    assertEquals("4 : pTotTVA 290.86 != 290.87\n", run("-src", file.toString()).err());
  }

  @Test
  void prevHashContinuesAChain() throws Exception {
    List<String> lines = sampleLines();
    String firstHash = hashOf(lines.get(1));
    String rest = write(lines.subList(2, lines.size())).toString();
    assertFalse(run("-src", rest, "-no-headers", "-prev-hash", firstHash).err().contains("Bloc invalide"));
    assertTrue(run("-src", rest, "-no-headers").err().startsWith("1 : Bloc invalide\n"));
  }

  @Test
  void noHeadersChecksTheFirstLine() throws Exception {
    List<String> lines = sampleLines();
    Run r = run("-no-headers", "-src", write(lines.subList(1, lines.size())).toString());
    assertEquals(0, r.status(), r.err());
    assertTrue(r.out().contains(" : 0 erreur(s)."), r.out());
  }

  @Test
  void missingSource() throws Exception {
    Run r = run();
    assertEquals(1, r.status());
    // With no arguments, the checker prints this usage message and exits with 1.
    assertEquals("Fichier source manquant : Utilisez -src [path].\n", r.err());
    Run missing = run("-src", tmp.resolve("none.log").toString());
    assertEquals(1, missing.status());
    assertTrue(missing.err().contains("FileNotFoundException"), missing.err());
  }
}
