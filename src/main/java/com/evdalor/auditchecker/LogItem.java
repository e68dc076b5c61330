/*
 * Turns one log line into a typed record: the line minus its last byte is decoded as a
 * tab-separated Block, and the block's tab-separated payload is read field by field, in a fixed
 * order, into final fields. The decoded values are also put into a map keyed by header name. The
 * static HEADERS array sets the column order shared by the two header-line builders and by
 * createCSVLine, which reads the map back to emit one CSV row. Items are built only through ensure
 * or ensureInvalide, which return null when parsing fails. Two raw byte tails captured partway
 * through parsing feed the hash in getSecureSrcHash and the signature check in isValidTS.
 */
package com.evdalor.auditchecker;

import com.evdalor.auditchecker.blockchain.Block;
import com.evdalor.auditchecker.bytes.ByteArrayBuilder;
import com.evdalor.auditchecker.bytes.ByteArraySlice;
import com.evdalor.auditchecker.bytes.Bytes;
import com.evdalor.auditchecker.utils.Compta;
import com.evdalor.auditchecker.utils.StringTk;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Every parsed value sits in a final field assigned once by the private constructor, so nothing is
 * reassigned after ensure or ensureInvalide returns. The byte-array getters hand out the internal
 * arrays themselves, so a caller that writes into them changes what this item holds.
 */
public class LogItem {

  /**
   * Keys are the HD_ names. Values are the boxed types the constructor puts in: Integer for int
   * fields, Long for long ones, Double for amounts from Compta.parse, BigDecimal for the pTot
   * amounts and String for text. createCSVLine handles exactly these five types, so a value of any
   * other type would hit its String cast and throw ClassCastException.
   */
  private final HashMap<String, Object> map = new HashMap<>();

  /**
   * Each HD_ value is spelled like its constant's suffix and does two jobs: it is the key into map
   * and the column name written by the header-line builders. Changing a value renames that CSV
   * column.
   */
  public static final String HD_bcHash = "bcHash";
  public static final String HD_bcRev = "bcRev";
  public static final String HD_bcDifficulty = "bcDifficulty";
  public static final String HD_bcNonce = "bcNonce";
  public static final String HD_bcIndex = "bcIndex";
  public static final String HD_dFormat = "dFormat";
  public static final String HD_docSer = "docSer";
  public static final String HD_facRef = "facRef";
  public static final String HD_docRef = "docRef";
  public static final String HD_paIndexCnt = "paIndexCnt";
  public static final String HD_pTotHTVA = "pTotHTVA";
  public static final String HD_pTotTVA = "pTotTVA";
  public static final String HD_pTotTVAC = "pTotTVAC";
  public static final String HD_pTotFisc = "pTotFisc";
  public static final String HD_pTotGTot = "pTotGTot";
  public static final String HD_pTotRecu = "pTotRecu";
  public static final String HD_exAnnuel = "exAnnuel";
  public static final String HD_exAnnDocNbr = "exAnnDocNbr";
  public static final String HD_exAnnHTVA = "exAnnHTVA";
  public static final String HD_exAnnTVA = "exAnnTVA";
  public static final String HD_exAnnTVAC = "exAnnTVAC";
  public static final String HD_exAnnFisc = "exAnnFisc";
  public static final String HD_exAnnGTot = "exAnnGTot";
  public static final String HD_exAnnPaNbr = "exAnnPaNbr";
  public static final String HD_exAnnPaEspece = "exAnnPaEspece";
  public static final String HD_exAnnPaCheque = "exAnnPaCheque";
  public static final String HD_exAnnPaVirement = "exAnnPaVirement";
  public static final String HD_exAnnPaCarte = "exAnnPaCarte";
  public static final String HD_exAnnPaAutres = "exAnnPaAutres";
  public static final String HD_exAnnPaTotal = "exAnnPaTotal";
  public static final String HD_exAnnPaARecevoir = "exAnnPaARecevoir";
  public static final String HD_exAnnVentHTVAn1 = "exAnnVentHTVAn1";
  public static final String HD_exAnnVentTVAn1 = "exAnnVentTVAn1";
  public static final String HD_exAnnVentHTVAn2 = "exAnnVentHTVAn2";
  public static final String HD_exAnnVentTVAn2 = "exAnnVentTVAn2";
  public static final String HD_exAnnVentHTVAn3 = "exAnnVentHTVAn3";
  public static final String HD_exAnnVentTVAn3 = "exAnnVentTVAn3";
  public static final String HD_exAnnVentHTVAn4 = "exAnnVentHTVAn4";
  public static final String HD_exAnnVentTVAn4 = "exAnnVentTVAn4";
  public static final String HD_exAnnVentHTVAic = "exAnnVentHTVAic";
  public static final String HD_exAnnVentHTVAcc = "exAnnVentHTVAcc";
  public static final String HD_exAnnVentHTVAex = "exAnnVentHTVAex";
  public static final String HD_exAnnVentHTVAms = "exAnnVentHTVAms";
  public static final String HD_exAnnVentTVAms = "exAnnVentTVAms";
  public static final String HD_exMensuel = "exMensuel";
  public static final String HD_exMenDocNbr = "exMenDocNbr";
  public static final String HD_exMenHTVA = "exMenHTVA";
  public static final String HD_exMenTVA = "exMenTVA";
  public static final String HD_exMenTVAC = "exMenTVAC";
  public static final String HD_exMenFisc = "exMenFisc";
  public static final String HD_exMenGTot = "exMenGTot";
  public static final String HD_exMenPaNbr = "exMenPaNbr";
  public static final String HD_exMenPaEspece = "exMenPaEspece";
  public static final String HD_exMenPaCheque = "exMenPaCheque";
  public static final String HD_exMenPaVirement = "exMenPaVirement";
  public static final String HD_exMenPaCarte = "exMenPaCarte";
  public static final String HD_exMenPaAutres = "exMenPaAutres";
  public static final String HD_exMenPaTotal = "exMenPaTotal";
  public static final String HD_exMenPaARecevoir = "exMenPaARecevoir";
  public static final String HD_exMenVentHTVAn1 = "exMenVentHTVAn1";
  public static final String HD_exMenVentTVAn1 = "exMenVentTVAn1";
  public static final String HD_exMenVentHTVAn2 = "exMenVentHTVAn2";
  public static final String HD_exMenVentTVAn2 = "exMenVentTVAn2";
  public static final String HD_exMenVentHTVAn3 = "exMenVentHTVAn3";
  public static final String HD_exMenVentTVAn3 = "exMenVentTVAn3";
  public static final String HD_exMenVentHTVAn4 = "exMenVentHTVAn4";
  public static final String HD_exMenVentTVAn4 = "exMenVentTVAn4";
  public static final String HD_exMenVentHTVAic = "exMenVentHTVAic";
  public static final String HD_exMenVentHTVAcc = "exMenVentHTVAcc";
  public static final String HD_exMenVentHTVAex = "exMenVentHTVAex";
  public static final String HD_exMenVentHTVAms = "exMenVentHTVAms";
  public static final String HD_exMenVentTVAms = "exMenVentTVAms";
  public static final String HD_calAnnee = "calAnnee";
  public static final String HD_calAnnPaNbr = "calAnnPaNbr";
  public static final String HD_calAnnEspece = "calAnnEspece";
  public static final String HD_calAnnCheque = "calAnnCheque";
  public static final String HD_calAnnVirement = "calAnnVirement";
  public static final String HD_calAnnCarte = "calAnnCarte";
  public static final String HD_calAnnAutres = "calAnnAutres";
  public static final String HD_calAnnTot = "calAnnTot";
  public static final String HD_calAnneeMois = "calAnneeMois";
  public static final String HD_calAnnMoisPaNbr = "calAnnMoisPaNbr";
  public static final String HD_calAnnMoisEspece = "calAnnMoisEspece";
  public static final String HD_calAnnMoisCheque = "calAnnMoisCheque";
  public static final String HD_calAnnMoisVirement = "calAnnMoisVirement";
  public static final String HD_calAnnMoisCarte = "calAnnMoisCarte";
  public static final String HD_calAnnMoisAutres = "calAnnMoisAutres";
  public static final String HD_calAnnMoisTot = "calAnnMoisTot";
  public static final String HD_calAnneeMoisJour = "calAnneeMoisJour";
  public static final String HD_calAnnMoisJourPaNbr = "calAnnMoisJourPaNbr";
  public static final String HD_calAnnMoisJourEspece = "calAnnMoisJourEspece";
  public static final String HD_calAnnMoisJourCheque = "calAnnMoisJourCheque";
  public static final String HD_calAnnMoisJourVirement = "calAnnMoisJourVirement";
  public static final String HD_calAnnMoisJourCarte = "calAnnMoisJourCarte";
  public static final String HD_calAnnMoisJourAutres = "calAnnMoisJourAutres";
  public static final String HD_calAnnMoisJourTot = "calAnnMoisJourTot";
  public static final String HD_secureTS = "secureTS";
  public static final String HD_timestamp = "timestamp";
  public static final String HD_timeZone = "timeZone";
  public static final String HD_ip = "ip";
  public static final String HD_mFormat = "mFormat";
  public static final String HD_muid = "muid";
  public static final String HD_dbName = "dbName";
  public static final String HD_suid = "suid";
  public static final String HD_user = "user";
  public static final String HD_buildNum = "buildNum";
  public static final String HD_sFormat = "sFormat";
  public static final String HD_prevSecureSrc = "prevSecureSrc";
  public static final String HD_docId = "docId";
  public static final String HD_docRev = "docRev";
  public static final String HD_action = "action";
  public static final String HD_docExAnnee = "docExAnnee";
  public static final String HD_docExMois = "docExMois";
  public static final String HD_dbDate = "dbDate";
  public static final String HD_gTotHTVA = "gTotHTVA";
  public static final String HD_gTotTVA = "gTotTVA";
  public static final String HD_gTotTVAC = "gTotTVAC";
  public static final String HD_gTotFisc = "gTotFisc";
  public static final String HD_gTotTotal = "gTotTotal";
  public static final String HD_totHTVAn1 = "totHTVAn1";
  public static final String HD_totTVAn1 = "totTVAn1";
  public static final String HD_totHTVAn2 = "totHTVAn2";
  public static final String HD_totTVAn2 = "totTVAn2";
  public static final String HD_totHTVAn3 = "totHTVAn3";
  public static final String HD_totTVAn3 = "totTVAn3";
  public static final String HD_totHTVAn4 = "totHTVAn4";
  public static final String HD_totTVAn4 = "totTVAn4";
  public static final String HD_totHTVAic = "totHTVAic";
  public static final String HD_totHTVAcc = "totHTVAcc";
  public static final String HD_totHTVAex = "totHTVAex";
  public static final String HD_totHTVAms = "totHTVAms";
  public static final String HD_totTVAms = "totTVAms";
  public static final String HD_totPaNbr = "totPaNbr";
  public static final String HD_totPaEspece = "totPaEspece";
  public static final String HD_totPaCheque = "totPaCheque";
  public static final String HD_totPaVirement = "totPaVirement";
  public static final String HD_totPaCarte = "totPaCarte";
  public static final String HD_totPaAutres = "totPaAutres";
  public static final String HD_totPaTotal = "totPaTotal";
  public static final String HD_paId = "paId";
  public static final String HD_paDbData = "paDbData";
  public static final String HD_paEspece = "paEspece";
  public static final String HD_paCheque = "paCheque";
  public static final String HD_paVirement = "paVirement";
  public static final String HD_paCarte = "paCarte";
  public static final String HD_paAutres = "paAutres";
  public static final String HD_paTotal = "paTotal";
  public static final String HD_paComment = "paComment";
  public static final String HD_cliId = "cliId";
  public static final String HD_cliTvaNum = "cliTvaNum";
  public static final String HD_cliDenomination = "cliDenomination";
  public static final String HD_cliAdresse = "cliAdresse";
  public static final String HD_cliCodePostal = "cliCodePostal";
  public static final String HD_cliLocalite = "cliLocalite";
  public static final String HD_cliPays = "cliPays";
  public static final String HD_diffGTotHTVA = "diffGTotHTVA";
  public static final String HD_diffGTotTVA = "diffGTotTVA";
  public static final String HD_diffGTotTVAC = "diffGTotTVAC";
  public static final String HD_diffGTotFisc = "diffGTotFisc";
  public static final String HD_diffGTotTotal = "diffGTotTotal";
  public static final String HD_diffTotPaEspece = "diffTotPaEspece";
  public static final String HD_diffTotPaCheque = "diffTotPaCheque";
  public static final String HD_diffTotPaVirement = "diffTotPaVirement";
  public static final String HD_diffTotPaCarte = "diffTotPaCarte";
  public static final String HD_diffTotPaAutres = "diffTotPaAutres";
  public static final String HD_diffTotPaTotal = "diffTotPaTotal";
  public static final String HD_logComment = "logComment";
  /**
   * Last in HEADERS, so the document text, which may contain tabs and be long, lands in the final
   * CSV column.
   */
  public static final String HD_fullDocument = "fullDocument";

  /**
   * Column order for every CSV output. It follows the order in which the constructor reads the
   * payload, but createCSVLine only looks values up by key, so reordering entries here moves
   * columns without touching parsing. A name listed here that the constructor never puts into map
   * would reach toCSV(String) as null.
   */
  public static final String [] HEADERS = {
          HD_bcHash
          ,HD_bcRev
          ,HD_bcDifficulty
          ,HD_bcNonce
          ,HD_bcIndex
          ,HD_dFormat
          ,HD_docSer
          ,HD_facRef
          ,HD_docRef
          ,HD_paIndexCnt
          ,HD_pTotHTVA
          ,HD_pTotTVA
          ,HD_pTotTVAC
          ,HD_pTotFisc
          ,HD_pTotGTot
          ,HD_pTotRecu
          ,HD_exAnnuel
          ,HD_exAnnDocNbr
          ,HD_exAnnHTVA
          ,HD_exAnnTVA
          ,HD_exAnnTVAC
          ,HD_exAnnFisc
          ,HD_exAnnGTot
          ,HD_exAnnPaNbr
          ,HD_exAnnPaEspece
          ,HD_exAnnPaCheque
          ,HD_exAnnPaVirement
          ,HD_exAnnPaCarte
          ,HD_exAnnPaAutres
          ,HD_exAnnPaTotal
          ,HD_exAnnPaARecevoir
          ,HD_exAnnVentHTVAn1
          ,HD_exAnnVentTVAn1
          ,HD_exAnnVentHTVAn2
          ,HD_exAnnVentTVAn2
          ,HD_exAnnVentHTVAn3
          ,HD_exAnnVentTVAn3
          ,HD_exAnnVentHTVAn4
          ,HD_exAnnVentTVAn4
          ,HD_exAnnVentHTVAic
          ,HD_exAnnVentHTVAcc
          ,HD_exAnnVentHTVAex
          ,HD_exAnnVentHTVAms
          ,HD_exAnnVentTVAms
          ,HD_exMensuel
          ,HD_exMenDocNbr
          ,HD_exMenHTVA
          ,HD_exMenTVA
          ,HD_exMenTVAC
          ,HD_exMenFisc
          ,HD_exMenGTot
          ,HD_exMenPaNbr
          ,HD_exMenPaEspece
          ,HD_exMenPaCheque
          ,HD_exMenPaVirement
          ,HD_exMenPaCarte
          ,HD_exMenPaAutres
          ,HD_exMenPaTotal
          ,HD_exMenPaARecevoir
          ,HD_exMenVentHTVAn1
          ,HD_exMenVentTVAn1
          ,HD_exMenVentHTVAn2
          ,HD_exMenVentTVAn2
          ,HD_exMenVentHTVAn3
          ,HD_exMenVentTVAn3
          ,HD_exMenVentHTVAn4
          ,HD_exMenVentTVAn4
          ,HD_exMenVentHTVAic
          ,HD_exMenVentHTVAcc
          ,HD_exMenVentHTVAex
          ,HD_exMenVentHTVAms
          ,HD_exMenVentTVAms
          ,HD_calAnnee
          ,HD_calAnnPaNbr
          ,HD_calAnnEspece
          ,HD_calAnnCheque
          ,HD_calAnnVirement
          ,HD_calAnnCarte
          ,HD_calAnnAutres
          ,HD_calAnnTot
          ,HD_calAnneeMois
          ,HD_calAnnMoisPaNbr
          ,HD_calAnnMoisEspece
          ,HD_calAnnMoisCheque
          ,HD_calAnnMoisVirement
          ,HD_calAnnMoisCarte
          ,HD_calAnnMoisAutres
          ,HD_calAnnMoisTot
          ,HD_calAnneeMoisJour
          ,HD_calAnnMoisJourPaNbr
          ,HD_calAnnMoisJourEspece
          ,HD_calAnnMoisJourCheque
          ,HD_calAnnMoisJourVirement
          ,HD_calAnnMoisJourCarte
          ,HD_calAnnMoisJourAutres
          ,HD_calAnnMoisJourTot
          ,HD_secureTS
          ,HD_timestamp
          ,HD_timeZone
          ,HD_ip
          ,HD_mFormat
          ,HD_muid
          ,HD_dbName
          ,HD_suid
          ,HD_user
          ,HD_buildNum
          ,HD_sFormat
          ,HD_prevSecureSrc
          ,HD_docId
          ,HD_docRev
          ,HD_action
          ,HD_docExAnnee
          ,HD_docExMois
          ,HD_dbDate
          ,HD_gTotHTVA
          ,HD_gTotTVA
          ,HD_gTotTVAC
          ,HD_gTotFisc
          ,HD_gTotTotal
          ,HD_totHTVAn1
          ,HD_totTVAn1
          ,HD_totHTVAn2
          ,HD_totTVAn2
          ,HD_totHTVAn3
          ,HD_totTVAn3
          ,HD_totHTVAn4
          ,HD_totTVAn4
          ,HD_totHTVAic
          ,HD_totHTVAcc
          ,HD_totHTVAex
          ,HD_totHTVAms
          ,HD_totTVAms
          ,HD_totPaNbr
          ,HD_totPaEspece
          ,HD_totPaCheque
          ,HD_totPaVirement
          ,HD_totPaCarte
          ,HD_totPaAutres
          ,HD_totPaTotal
          ,HD_paId
          ,HD_paDbData
          ,HD_paEspece
          ,HD_paCheque
          ,HD_paVirement
          ,HD_paCarte
          ,HD_paAutres
          ,HD_paTotal
          ,HD_paComment
          ,HD_cliId
          ,HD_cliTvaNum
          ,HD_cliDenomination
          ,HD_cliAdresse
          ,HD_cliCodePostal
          ,HD_cliLocalite
          ,HD_cliPays
          ,HD_diffGTotHTVA
          ,HD_diffGTotTVA
          ,HD_diffGTotTVAC
          ,HD_diffGTotFisc
          ,HD_diffGTotTotal
          ,HD_diffTotPaEspece
          ,HD_diffTotPaCheque
          ,HD_diffTotPaVirement
          ,HD_diffTotPaCarte
          ,HD_diffTotPaAutres
          ,HD_diffTotPaTotal
          ,HD_logComment
          ,HD_fullDocument
  };

  /**
   * Joins the bare names with sep and adds no quoting; with ';' the line begins
   * bcHash;bcRev;bcDifficulty. The length check leaves out the separator only before the first
   * name, which works because no header name is empty.
   */
  public static String createHeadersLine( char sep) {
    StringBuilder sb = new StringBuilder();
    for(String hd : HEADERS) {
      if( sb.length() > 0) sb.append( sep);
      sb.append( hd);
    }
    return sb.toString();
  }

  /**
   * Quotes text for CSV by doubling every embedded double quote and wrapping the result in quotes.
   * For example, ab"c becomes "ab""c" and an empty string becomes two quote characters, so a
   * separator or tab inside the text stays within one cell.
   */
  public static String toCSV( String s) {
    return '\"'+ StringTk.replaceCSeq(s, "\"", "\"\"") + '\"';
  }

  /**
   * toPlainString never uses an exponent and keeps the scale, so the pTot amounts, which the
   * constructor sets to scale 2, print as 7.00 or 12.35 rather than 7 or 1.235E+1.
   */
  public static String toCSV( BigDecimal s) {
    return s.toPlainString();
  }

  /**
   * Double.toString switches to exponent form outside the range 0.001 (inclusive) to 10 million
   * (exclusive). For example, 10000000.0 prints as 1.0E7, 0.0001 as 1.0E-4 and 5 as 5.0, so the
   * double amount columns are not always plain decimals.
   */
  public static String toCSV( double s) {
    return Double.toString(s);
  }

  /**
   * Reached from createCSVLine when an Integer is unboxed, which gives an unquoted signed decimal.
   */
  public static String toCSV( int s) {
    return Integer.toString(s);
  }

  /**
   * Prints the value as signed. A bcNonce or bcIndex above Long.MAX_VALUE, stored as a negative
   * long by parseUnsignedLong, therefore shows up negative here; 18446744073709551615 prints as
   * -1.
   */
  public static String toCSV( long s) {
    return Long.toString(s);
  }

  /**
   * Uses the same order and separator rule as createHeadersLine, but each name passes through
   * toCSV(String). With ';' the line begins "bcHash";"bcRev", which matches the quoting
   * createCSVLine uses for text cells.
   */
  public static String createCSVHeadersLine( char sep) {
    StringBuilder sb = new StringBuilder();
    for(String hd : HEADERS) {
      if( sb.length() > 0) sb.append( sep);
      sb.append( toCSV(hd));
    }
    return sb.toString();

  }

  /**
   * Builds one CSV row for this item by walking HEADERS and looking each name up in map. The
   * columns therefore line up with a header line built with the same sep. Text cells come out
   * quoted; numeric cells do not.
   */
  public String createCSVLine(char sep ) {

    StringBuilder sb = new StringBuilder();
    for(String hd : HEADERS) {
      // The map was filled only by the constructor, so this lookup sees exactly the values parsed
      // from the payload.
      final Object v = map.get(hd);
      final String cv;
      // The first matching type picks the formatter. Casting to Integer, Long or Double unboxes to
      // the int, long or double overload. A value matching none of the four numeric types is cast
      // to String, which throws ClassCastException for any other class.
      if     ( v instanceof Integer)    cv = toCSV( (Integer) v);
      else if( v instanceof Long)       cv = toCSV( (Long) v);
      else if( v instanceof Double)     cv = toCSV( (Double) v);
      else if( v instanceof BigDecimal) cv = toCSV( (BigDecimal) v);
      else                              cv = toCSV( (String) v);
      // Only the first cell goes without a separator. This relies on every cell being non-empty:
      // text has at least its two quote characters and numbers at least one digit, so the builder
      // is empty only before the first cell.
      if( sb.length() > 0) sb.append( sep);
      sb.append(cv);
    }
    return sb.toString();
  }

  /**
   * Set once from outside: ensure stores the result of block.isValidHash(previousHash), and
   * ensureInvalide stores false. Nothing in this class recomputes it.
   */
  private final boolean validBlock;
  /**
   * The decoded block that supplies both the header values and the payload. It is kept so callers
   * can reach it through getBlock.
   */
  private final Block block;
  private final String bcHash;
  private final int bcRev;
  private final int bcDifficulty;
  private final long bcNonce;
  private final long bcIndex;
  /**
   * The payload bytes the constructor walks with its cursor. getDataStr returns this same array
   * reference.
   */
  private final byte[] dataStr;
  /**
   * The payload's format number is read first and stored, but the constructor never branches on
   * it. Every payload is parsed with the same fixed field layout, and the same holds for mFormat
   * and sFormat.
   */
  private final int dFormat;
  private final int docSer;
  private final String facRef;
  private final String docRef;
  private final int paIndexCnt;
  private final String dbDate;

  /**
   * These six amounts are parsed with BigDecimal and rounded to two decimals. All later amounts
   * are doubles from Compta.parse instead, so the two groups format differently in CSV.
   */
  private final BigDecimal ptotHTVA;
  private final BigDecimal ptotTVA;
  private final BigDecimal ptotTVAC;
  private final BigDecimal ptotFisc;
  private final BigDecimal ptotGTot;
  private final BigDecimal ptotRecu;

  private final String exAnnuel;
  private final int exAnnDocNbr;
  private final double exAnnHTVA;
  private final double exAnnTVA;
  private final double exAnnTVAC;
  private final double exAnnFisc;
  private final double exAnnGTot;
  private final int exAnnPaNbr;
  private final double exAnnPaEspece;
  private final double exAnnPaCheque;
  private final double exAnnPaVirement;
  private final double exAnnPaCarte;
  private final double exAnnPaAutres;
  private final double exAnnPaTotal;
  private final double exAnnPaARecevoir;
  private final double exAnnVentHTVAn1;
  private final double exAnnVentTVAn1;
  private final double exAnnVentHTVAn2;
  private final double exAnnVentTVAn2;
  private final double exAnnVentHTVAn3;
  private final double exAnnVentTVAn3;
  private final double exAnnVentHTVAn4;
  private final double exAnnVentTVAn4;
  private final double exAnnVentHTVAic;
  private final double exAnnVentHTVAcc;
  private final double exAnnVentHTVAex;
  private final double exAnnVentHTVAms;
  private final double exAnnVentTVAms;

  /**
   * The monthly fields mirror the annual ones one for one, in the same order and with the same
   * types.
   */
  private final String exMensuel;
  private final int exMenDocNbr;
  private final double exMenHTVA;
  private final double exMenTVA;
  private final double exMenTVAC;
  private final double exMenFisc;
  private final double exMenGTot;
  private final int exMenPaNbr;
  private final double exMenPaEspece;
  private final double exMenPaCheque;
  private final double exMenPaVirement;
  private final double exMenPaCarte;
  private final double exMenPaAutres;
  private final double exMenPaTotal;
  private final double exMenPaARecevoir;
  private final double exMenVentHTVAn1;
  private final double exMenVentTVAn1;
  private final double exMenVentHTVAn2;
  private final double exMenVentTVAn2;
  private final double exMenVentHTVAn3;
  private final double exMenVentTVAn3;
  private final double exMenVentHTVAn4;
  private final double exMenVentTVAn4;
  private final double exMenVentHTVAic;
  private final double exMenVentHTVAcc;
  private final double exMenVentHTVAex;
  private final double exMenVentHTVAms;
  private final double exMenVentTVAms;

  /**
   * In the calendar groups the field names carry Tot, as in calAnnTotEspece, while the matching
   * map keys do not, as in HD_calAnnEspece. The constructor pairs them by hand.
   */
  private final String calAnnee;
  private final int calAnnPaNbr ;
  private final double calAnnTotEspece;
  private final double calAnnTotCheque;
  private final double calAnnTotVirement;
  private final double calAnnTotCarte;
  private final double calAnnTotAutres;
  private final double calAnnTot;

  private final String calAnneeMois;
  private final int calAnnMoisPaNbr;
  private final double calAnnMoisTotEspece;
  private final double calAnnMoisTotCheque;
  private final double calAnnMoisTotVirement;
  private final double calAnnMoisTotCarte;
  private final double calAnnMoisTotAutres;
  private final double calAnnMoisTot;

  private final String calAnneeMoisJour;
  private final int calAnnMoisJourPaNbr;
  private final double calAnnMoisJourTotEspece;
  private final double calAnnMoisJourTotCheque;
  private final double calAnnMoisJourTotVirement;
  private final double calAnnMoisJourTotCarte;
  private final double calAnnMoisJourTotAutres;
  private final double calAnnMoisJourTot;

  /**
   * A raw copy of the payload from the secureTS field to the end, taken before secureTS is parsed.
   * getSecureSrcHash hashes exactly these bytes, so the hash covers secureTS, timestamp, timeZone,
   * ip and all of sourceStr.
   */
  private final byte[] fullSrc;
  private final String secureTS;
  private final String timestamp;
  private final String timeZone;
  private final String ip;
  /**
   * A raw copy of the payload from the mFormat field to the end. These are the bytes whose SHA-256
   * isValidTS puts into the signed stamp, and they form a suffix of fullSrc.
   */
  private final byte[] sourceStr;

  private final int sFormat;
  private final int mFormat;
  private final String muid;
  private final String dbName;
  private final String suid;
  private final String user;
  /**
   * Parsed as a signed long, unlike bcNonce and bcIndex.
   */
  private final long buildNum;
  /**
   * Kept as the text read from the payload; it is not decoded or checked while the item is built.
   */
  private final String prevSecureSrcHash;
  private final int docId;
  private final int docRev;
  private final String action;
  private final String docExAnnee;
  private final String docExMois;
  private final double gTotHTVA;
  private final double gTotTVA;
  private final double gTotTVAC;
  private final double gTotFisc;
  private final double gTotTotal;
  private final double totHTVAn1;
  private final double totTVAn1;
  private final double totHTVAn2;
  private final double totTVAn2;
  private final double totHTVAn3;
  private final double totTVAn3;
  private final double totHTVAn4;
  private final double totTVAn4;
  private final double totHTVAic;
  private final double totHTVAcc;
  private final double totHTVAex;
  private final double totHTVAms;
  private final double totTVAms;
  private final int totPaNbr;
  private final double totPaEspece;
  private final double totPaCheque;
  private final double totPaVirement;
  private final double totPaCarte;
  private final double totPaAutres;
  private final double totPaTotal;
  private final int paId;
  /**
   * Stored under the map key HD_paDbData, whose value is paDbData, although the field itself is
   * named paDbDate.
   */
  private final String paDbDate;
  private final double paEspece;
  private final double paCheque;
  private final double paVirement;
  private final double paCarte;
  private final double paAutres;
  private final double paTotal;
  private final String paComment;
  private final int cliId;
  private final String cliTvaNum;
  private final String cliDenomination;
  private final String cliAdresse;
  private final String cliCodePostal;
  private final String cliLocalite;
  private final String cliPays;
  private final double diffGTotHTVA;
  private final double diffGTotTVA;
  private final double diffGTotTVAC;
  private final double diffGTotFisc;
  private final double diffGTotTotal;
  private final double diffTotPaEspece;
  private final double diffTotPaCheque;
  private final double diffTotPaVirement;
  private final double diffTotPaCarte;
  private final double diffTotPaAutres;
  private final double diffTotPaTotal;
  private final String logComment;
  /**
   * Everything left after logComment, taken as one tail. It may therefore contain tab bytes that
   * would have split any other field.
   */
  private final String fullDocument;

  /**
   * Private, and reached only through ensure and ensureInvalide. It reads the header values from
   * block, then consumes the payload field by field through one shared cursor. Inserting, removing
   * or reordering any read shifts every later field onto the wrong value. A malformed or missing
   * numeric field throws, and the callers turn that into null.
   */
  private LogItem(Block block, boolean valid) {
    this.block = block;
    this.validBlock = valid;
    // The header parts come from the block as byte arrays and are decoded as UTF-8 before parsing.
    // A non-numeric rev or difficulty makes Integer.parseInt throw.
    this.bcHash = new String(block.getHashStr(), StandardCharsets.UTF_8);
    map.put(HD_bcHash,bcHash);
    this.bcRev = Integer.parseInt(new String(block.getRevStr(), StandardCharsets.UTF_8));
    map.put(HD_bcRev,bcRev);
    this.bcDifficulty = Integer.parseInt(new String(block.getDifficultyStr(), StandardCharsets.UTF_8));
    map.put(HD_bcDifficulty,bcDifficulty);
    // parseUnsignedLong accepts the full range 0 to 2^64-1 and rejects a leading minus sign.
    // Values above Long.MAX_VALUE are stored as negative longs; for example, 9223372036854775808
    // becomes Long.MIN_VALUE.
    this.bcNonce = Long.parseUnsignedLong(new String(block.getNonceStr(), StandardCharsets.UTF_8));
    map.put(HD_bcNonce,bcNonce);
    this.bcIndex = Long.parseUnsignedLong(new String(block.getIndexStr(), StandardCharsets.UTF_8));
    map.put(HD_bcIndex,bcIndex);

    this.dataStr = block.getDataStr();

    // A single-element array used as a mutable cursor. Each _decode_next_ call moves ptr[0] past
    // the field it read, and because Java passes an int by value, this array is how the position
    // carries over from one call to the next.
    int[] ptr = new int[]{0};

    // Byte value 9 is the tab character. It is the same separator ensure passes to Block.decode,
    // so the block and its payload are split on one delimiter.
    final byte TAB = 9;
    // Each numeric read assumes its field is present. When the payload runs out early,
    // _decode_next_ returns an empty array, and Integer.parseInt on the empty string throws
    // NumberFormatException.
    this.dFormat = Integer.parseInt(new String(_decode_next_(dataStr, TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_dFormat,dFormat);
    this.docSer = Integer.parseInt(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_docSer,docSer);
    this.facRef = new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8);
    map.put(HD_facRef,facRef);
    this.docRef = new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8);
    map.put(HD_docRef,docRef);
    this.paIndexCnt = Integer.parseInt(new String(_decode_next_(dataStr, TAB,ptr), StandardCharsets.UTF_8));
    map.put(HD_paIndexCnt,paIndexCnt);

    // new BigDecimal keeps the exact text, and setScale(2, HALF_UP) then rounds it to two
    // decimals. For example, "12.345" becomes 12.35, "12.344" becomes 12.34 and "7" becomes 7.00.
    // An empty field makes the BigDecimal constructor throw.
    this.ptotHTVA = new BigDecimal(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8)).setScale(2, RoundingMode.HALF_UP);
    map.put(HD_pTotHTVA,ptotHTVA);
    this.ptotTVA = new BigDecimal(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8)).setScale(2, RoundingMode.HALF_UP);
    map.put(HD_pTotTVA,ptotTVA);
    this.ptotTVAC = new BigDecimal(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8)).setScale(2, RoundingMode.HALF_UP);
    map.put(HD_pTotTVAC,ptotTVAC);
    this.ptotFisc = new BigDecimal(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8)).setScale(2, RoundingMode.HALF_UP);
    map.put(HD_pTotFisc,ptotFisc);
    this.ptotGTot = new BigDecimal(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8)).setScale(2, RoundingMode.HALF_UP);
    map.put(HD_pTotGTot,ptotGTot);
    this.ptotRecu = new BigDecimal(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8)).setScale(2, RoundingMode.HALF_UP);
    map.put(HD_pTotRecu,ptotRecu);

    // Text fields take the bytes as they are, so a missing text field becomes an empty string
    // without raising an error.
    this.exAnnuel = new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8);
    map.put(HD_exAnnuel,exAnnuel);
    this.exAnnDocNbr = Integer.parseInt(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_exAnnDocNbr,exAnnDocNbr);
    // From here on, amounts go through Compta.parse and are stored as double. Their CSV cells
    // therefore use Double.toString rather than toPlainString.
    this.exAnnHTVA = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_exAnnHTVA,exAnnHTVA);
    this.exAnnTVA = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_exAnnTVA,exAnnTVA);
    this.exAnnTVAC = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_exAnnTVAC,exAnnTVAC);
    this.exAnnFisc = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_exAnnFisc,exAnnFisc);
    this.exAnnGTot = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_exAnnGTot,exAnnGTot);
    this.exAnnPaNbr = Integer.parseInt(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_exAnnPaNbr,exAnnPaNbr);
    this.exAnnPaEspece = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_exAnnPaEspece,exAnnPaEspece);
    this.exAnnPaCheque = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_exAnnPaCheque,exAnnPaCheque);
    this.exAnnPaVirement = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_exAnnPaVirement,exAnnPaVirement);
    this.exAnnPaCarte = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_exAnnPaCarte,exAnnPaCarte);
    this.exAnnPaAutres = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_exAnnPaAutres,exAnnPaAutres);
    this.exAnnPaTotal = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_exAnnPaTotal,exAnnPaTotal);
    this.exAnnPaARecevoir = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_exAnnPaARecevoir,exAnnPaARecevoir);
    this.exAnnVentHTVAn1 = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_exAnnVentHTVAn1,exAnnVentHTVAn1);
    this.exAnnVentTVAn1 = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_exAnnVentTVAn1,exAnnVentTVAn1);
    this.exAnnVentHTVAn2 = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_exAnnVentHTVAn2,exAnnVentHTVAn2);
    this.exAnnVentTVAn2 = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_exAnnVentTVAn2,exAnnVentTVAn2);
    this.exAnnVentHTVAn3 = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_exAnnVentHTVAn3,exAnnVentHTVAn3);
    this.exAnnVentTVAn3 = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_exAnnVentTVAn3,exAnnVentTVAn3);
    this.exAnnVentHTVAn4 = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_exAnnVentHTVAn4,exAnnVentHTVAn4);
    this.exAnnVentTVAn4 = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_exAnnVentTVAn4,exAnnVentTVAn4);
    this.exAnnVentHTVAic = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_exAnnVentHTVAic,exAnnVentHTVAic);
    this.exAnnVentHTVAcc = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_exAnnVentHTVAcc,exAnnVentHTVAcc);
    this.exAnnVentHTVAex = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_exAnnVentHTVAex,exAnnVentHTVAex);
    this.exAnnVentHTVAms = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_exAnnVentHTVAms,exAnnVentHTVAms);
    this.exAnnVentTVAms = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_exAnnVentTVAms,exAnnVentTVAms);

    // The monthly group repeats the annual group's layout field for field, so the two blocks of
    // reads must stay in step with the payload.
    this.exMensuel = new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8);
    map.put(HD_exMensuel,exMensuel);
    this.exMenDocNbr = Integer.parseInt(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_exMenDocNbr,exMenDocNbr);
    this.exMenHTVA = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_exMenHTVA,exMenHTVA);
    this.exMenTVA = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_exMenTVA,exMenTVA);
    this.exMenTVAC = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_exMenTVAC,exMenTVAC);
    this.exMenFisc = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_exMenFisc,exMenFisc);
    this.exMenGTot = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_exMenGTot,exMenGTot);
    this.exMenPaNbr = Integer.parseInt(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_exMenPaNbr,exMenPaNbr);
    this.exMenPaEspece = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_exMenPaEspece,exMenPaEspece);
    this.exMenPaCheque = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_exMenPaCheque,exMenPaCheque);
    this.exMenPaVirement = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_exMenPaVirement,exMenPaVirement);
    this.exMenPaCarte = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_exMenPaCarte,exMenPaCarte);
    this.exMenPaAutres = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_exMenPaAutres,exMenPaAutres);
    this.exMenPaTotal = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_exMenPaTotal,exMenPaTotal);
    this.exMenPaARecevoir = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_exMenPaARecevoir,exMenPaARecevoir);
    this.exMenVentHTVAn1 = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_exMenVentHTVAn1,exMenVentHTVAn1);
    this.exMenVentTVAn1 = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_exMenVentTVAn1,exMenVentTVAn1);
    this.exMenVentHTVAn2 = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_exMenVentHTVAn2,exMenVentHTVAn2);
    this.exMenVentTVAn2 = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_exMenVentTVAn2,exMenVentTVAn2);
    this.exMenVentHTVAn3 = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_exMenVentHTVAn3,exMenVentHTVAn3);
    this.exMenVentTVAn3 = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_exMenVentTVAn3,exMenVentTVAn3);
    this.exMenVentHTVAn4 = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_exMenVentHTVAn4,exMenVentHTVAn4);
    this.exMenVentTVAn4 = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_exMenVentTVAn4,exMenVentTVAn4);
    this.exMenVentHTVAic = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_exMenVentHTVAic,exMenVentHTVAic);
    this.exMenVentHTVAcc = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_exMenVentHTVAcc,exMenVentHTVAcc);
    this.exMenVentHTVAex = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_exMenVentHTVAex,exMenVentHTVAex);
    this.exMenVentHTVAms = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_exMenVentHTVAms,exMenVentHTVAms);
    this.exMenVentTVAms = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_exMenVentTVAms,exMenVentTVAms);

    // The year, year-month and year-month-day groups share one layout: a text label, an int count,
    // five amounts and a total.
    this.calAnnee = new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8);
    map.put(HD_calAnnee,calAnnee);
    this.calAnnPaNbr = Integer.parseInt(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_calAnnPaNbr,calAnnPaNbr);
    this.calAnnTotEspece = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_calAnnEspece,calAnnTotEspece);
    this.calAnnTotCheque = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_calAnnCheque,calAnnTotCheque);
    this.calAnnTotVirement = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_calAnnVirement,calAnnTotVirement);
    this.calAnnTotCarte = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_calAnnCarte,calAnnTotCarte);
    this.calAnnTotAutres = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_calAnnAutres,calAnnTotAutres);
    this.calAnnTot = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_calAnnTot,calAnnTot);

    this.calAnneeMois = new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8);
    map.put(HD_calAnneeMois,calAnneeMois);
    this.calAnnMoisPaNbr = Integer.parseInt(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_calAnnMoisPaNbr,calAnnMoisPaNbr);
    this.calAnnMoisTotEspece = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_calAnnMoisEspece,calAnnMoisTotEspece);
    this.calAnnMoisTotCheque = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_calAnnMoisCheque,calAnnMoisTotCheque);
    this.calAnnMoisTotVirement = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_calAnnMoisVirement,calAnnMoisTotVirement);
    this.calAnnMoisTotCarte = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_calAnnMoisCarte,calAnnMoisTotCarte);
    this.calAnnMoisTotAutres = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_calAnnMoisAutres,calAnnMoisTotAutres);
    this.calAnnMoisTot = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_calAnnMoisTot,calAnnMoisTot);

    this.calAnneeMoisJour = new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8);
    map.put(HD_calAnneeMoisJour,calAnneeMoisJour);
    this.calAnnMoisJourPaNbr = Integer.parseInt(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_calAnnMoisJourPaNbr,calAnnMoisJourPaNbr);
    this.calAnnMoisJourTotEspece = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_calAnnMoisJourEspece,calAnnMoisJourTotEspece);
    this.calAnnMoisJourTotCheque = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_calAnnMoisJourCheque,calAnnMoisJourTotCheque);
    this.calAnnMoisJourTotVirement = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_calAnnMoisJourVirement,calAnnMoisJourTotVirement);
    this.calAnnMoisJourTotCarte = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_calAnnMoisJourCarte,calAnnMoisJourTotCarte);
    this.calAnnMoisJourTotAutres = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_calAnnMoisJourAutres,calAnnMoisJourTotAutres);
    this.calAnnMoisJourTot = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_calAnnMoisJourTot,calAnnMoisJourTot);

    // the remaining bytes are kept raw for hashing before parsing on
    this.fullSrc = _decode_tail(dataStr, ptr);
    // _decode_tail left ptr where it was, so this read starts at the first byte of fullSrc.
    // secureTS is therefore the first field inside the range that getSecureSrcHash hashes.
    this.secureTS = new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8);
    map.put(HD_secureTS,secureTS);
    this.timestamp = new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8);
    map.put(HD_timestamp,timestamp);
    this.timeZone = new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8);
    map.put(HD_timeZone,timeZone);
    this.ip = new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8);
    map.put(HD_ip,ip);
    // the remaining bytes are the source covered by the secure timestamp
    this.sourceStr = _decode_tail(dataStr, ptr);

    // The tail was again copied without moving ptr, so mFormat is the first field of sourceStr.
    // Together this gives fullSrc = secureTS, tab, timestamp, tab, timeZone, tab, ip, tab, then
    // sourceStr.
    this.mFormat = Integer.parseInt(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_mFormat,mFormat);
    this.muid = new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8);
    map.put(HD_muid,muid);
    this.dbName = new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8);
    map.put(HD_dbName,dbName);
    this.suid = new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8);
    map.put(HD_suid,suid);
    this.user = new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8);
    map.put(HD_user,user);
    // Uses the signed Long.parseLong, unlike the unsigned parse for bcNonce and bcIndex, so a
    // leading minus is accepted here.
    this.buildNum = Long.parseLong(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_buildNum,buildNum);

    this.sFormat = Integer.parseInt(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_sFormat,sFormat);
    // Stored under HD_prevSecureSrc, whose name is shorter than the field's.
    this.prevSecureSrcHash = new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8);
    map.put(HD_prevSecureSrc,prevSecureSrcHash);
    this.docId = Integer.parseInt(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_docId,docId);
    this.docRev = Integer.parseInt(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_docRev,docRev);
    this.action =  new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8);
    map.put(HD_action,action);
    this.docExAnnee = new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8);
    map.put(HD_docExAnnee,docExAnnee);
    this.docExMois = new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8);
    map.put(HD_docExMois,docExMois);
    // dbDate is declared among the document header fields but is read here, right after docExMois.
    // Only its place in the read order matters, not where it is declared.
    this.dbDate = new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8);
    map.put(HD_dbDate,dbDate);
    this.gTotHTVA = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_gTotHTVA,gTotHTVA);
    this.gTotTVA = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_gTotTVA,gTotTVA);
    this.gTotTVAC = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_gTotTVAC,gTotTVAC);
    this.gTotFisc = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_gTotFisc,gTotFisc);
    this.gTotTotal = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_gTotTotal,gTotTotal);
    this.totHTVAn1 = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_totHTVAn1,totHTVAn1);
    this.totTVAn1 = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_totTVAn1,totTVAn1);
    this.totHTVAn2 = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_totHTVAn2,totHTVAn2);
    this.totTVAn2 = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_totTVAn2,totTVAn2);
    this.totHTVAn3 = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_totHTVAn3,totHTVAn3);
    this.totTVAn3 = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_totTVAn3,totTVAn3);
    this.totHTVAn4 = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_totHTVAn4,totHTVAn4);
    this.totTVAn4 = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_totTVAn4,totTVAn4);
    this.totHTVAic = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_totHTVAic,totHTVAic);
    this.totHTVAcc = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_totHTVAcc,totHTVAcc);
    this.totHTVAex = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_totHTVAex,totHTVAex);
    this.totHTVAms = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_totHTVAms,totHTVAms);
    this.totTVAms = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_totTVAms,totTVAms);
    // The payment count is an exact int; the amounts around it are doubles.
    this.totPaNbr = Integer.parseInt(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_totPaNbr,totPaNbr);
    this.totPaEspece = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_totPaEspece,totPaEspece);
    this.totPaCheque = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_totPaCheque,totPaCheque);
    this.totPaVirement = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_totPaVirement,totPaVirement);

    this.totPaCarte = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_totPaCarte,totPaCarte);
    this.totPaAutres= Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_totPaAutres,totPaAutres);
    this.totPaTotal = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_totPaTotal,totPaTotal);
    // From paId on, the reads cover payment values, then client text and then difference amounts.
    // paId and cliId are the only int fields among them.
    this.paId = Integer.parseInt(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_paId,paId);
    this.paDbDate = new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8);
    map.put(HD_paDbData,paDbDate);
    this.paEspece = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_paEspece,paEspece);
    this.paCheque = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_paCheque,paCheque);
    this.paVirement = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_paVirement,paVirement);
    this.paCarte = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_paCarte,paCarte);
    this.paAutres = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_paAutres,paAutres);
    this.paTotal = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_paTotal,paTotal);
    this.paComment = new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8);
    map.put(HD_paComment,paComment);
    this.cliId = Integer.parseInt(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_cliId,cliId);
    this.cliTvaNum = new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8);
    map.put(HD_cliTvaNum,cliTvaNum);
    this.cliDenomination = new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8);
    map.put(HD_cliDenomination,cliDenomination);
    this.cliAdresse = new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8);
    map.put(HD_cliAdresse,cliAdresse);
    this.cliCodePostal = new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8);
    map.put(HD_cliCodePostal,cliCodePostal);
    this.cliLocalite = new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8);
    map.put(HD_cliLocalite,cliLocalite);
    this.cliPays = new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8);
    map.put(HD_cliPays,cliPays);
    this.diffGTotHTVA = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_diffGTotHTVA,diffGTotHTVA);
    this.diffGTotTVA = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_diffGTotTVA,diffGTotTVA);
    this.diffGTotTVAC = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_diffGTotTVAC,diffGTotTVAC);
    this.diffGTotFisc = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_diffGTotFisc,diffGTotFisc);
    this.diffGTotTotal = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_diffGTotTotal,diffGTotTotal);
    this.diffTotPaEspece = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_diffTotPaEspece,diffTotPaEspece);
    this.diffTotPaCheque = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_diffTotPaCheque,diffTotPaCheque);
    this.diffTotPaVirement = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_diffTotPaVirement,diffTotPaVirement);
    this.diffTotPaCarte = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_diffTotPaCarte,diffTotPaCarte);

    this.diffTotPaAutres = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_diffTotPaAutres,diffTotPaAutres);
    this.diffTotPaTotal = Compta.parse(new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8));
    map.put(HD_diffTotPaTotal,diffTotPaTotal);
    this.logComment = new String(_decode_next_(dataStr,TAB, ptr), StandardCharsets.UTF_8);
    map.put(HD_logComment,logComment);

    // The final field is taken as a raw tail rather than read up to the next tab, so a document
    // containing tabs stays whole. If the payload ends right after logComment, with or without a
    // trailing tab, the result is an empty string.
    this.fullDocument = new String(_decode_tail(dataStr, ptr), StandardCharsets.UTF_8);
    map.put(HD_fullDocument,fullDocument);
  }

  /**
   * Decodes one log line, builds its item and records whether its hash validates against
   * previousHash. It returns null after printing the stack trace when the constructor fails for
   * any reason, so callers must check for null. Failures inside slice or Block.decode happen
   * before the try and propagate as exceptions instead.
   */
  public static LogItem ensure(Bytes logLine, byte [] previousHash) {
    // Drops the final byte of the line before decoding; a 120-byte line gives a 119-byte slice.
    // fullDocument, the payload's last field, therefore never includes that byte.
    final ByteArraySlice logLineSlice = logLine.slice(0, logLine.size() - 1);
    // Separator 9 is tab, matching TAB in the constructor.
    final Block block = Block.decode(logLineSlice.toByteArray(), (byte) 9);
    try {
      // isValidHash runs before the constructor, and its result is stored unchanged in validBlock.
      return new LogItem(block, block.isValidHash(previousHash));
    } catch (Throwable e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Performs the same decoding as ensure but needs no previous hash. validBlock is fixed to false,
   * so the item parses and exports like any other while isValidBlock reports false. It returns
   * null in the same cases as ensure.
   */
  public static LogItem ensureInvalide(Bytes logLine) {
    final ByteArraySlice logLineSlice = logLine.slice(0, logLine.size() - 1);
    final Block block = Block.decode(logLineSlice.toByteArray(), (byte) 9);
    try {
      return new LogItem( block, false);
    } catch (Throwable e) {
      e.printStackTrace();
      return null;
    }
  }

  // reads up to the next separator and moves ptr past it
  private static byte[] _decode_next_(byte[] encoded, byte separator, int[] ptr) {
    // Collects the bytes of one field. The separator itself is consumed but never appended.
    ByteArrayBuilder bb = new ByteArrayBuilder();
    // Also stops at the end of the array, so the last field needs no trailing separator. Trace
    // with the bytes 1, 2, tab, A, B and ptr at 0: the first call returns "12" and leaves ptr at
    // 3, the second returns "AB" with ptr at 5, and any further call returns an empty array with
    // ptr still at 5.
    while (ptr[0] < encoded.length) {
      byte b = encoded[ptr[0]++];
      if (b == separator) break;
      bb.append(b);
    }
    return bb.toByteArray();
  }

  // copies everything from ptr to the end without moving ptr
  private static byte[] _decode_tail(byte[] encoded, int[] ptr) {
    // Copies bytes from ptr[0] through the end of the array; when ptr[0] equals the array length,
    // the result is empty. Because ptr is not advanced, the next _decode_next_ reads the same
    // bytes again as fields. This is why fullSrc and sourceStr overlap the fields parsed after
    // them.
    ByteArrayBuilder bb = new ByteArrayBuilder();
    bb.append(new ByteArraySlice(encoded, ptr[0], encoded.length - ptr[0]));
    return bb.toByteArray();
  }

  /**
   * Reports the hash check captured at construction. It says nothing about the timestamp
   * signature, which isValidTS checks on its own.
   */
  public boolean isValidBlock() {
    return validBlock;
  }

  public Block getBlock() {
    return block;
  }

  public String getBcHash() {
    return bcHash;
  }

  public int getBcRev() {
    return bcRev;
  }

  public int getBcDifficulty() {
    return bcDifficulty;
  }

  /**
   * May be negative for nonces above Long.MAX_VALUE; Long.toUnsignedString recovers the decimal
   * digits that were in the block.
   */
  public long getBcNonce() {
    return bcNonce;
  }

  public long getBcIndex() {
    return bcIndex;
  }

  /**
   * Returns the internal array itself, not a copy. Writing into it alters dataStr but not the
   * fields already parsed from it.
   */
  public byte[] getDataStr() {
    return dataStr;
  }

  public int getDFormat() {
    return dFormat;
  }

  /**
   * The pTot getters return BigDecimal values at scale 2, rounded half up when parsed.
   */
  public BigDecimal getPtotHTVA() {
    return ptotHTVA;
  }

  public BigDecimal getPtotTVA() {
    return ptotTVA;
  }

  public BigDecimal getPtotTVAC() {
    return ptotTVAC;
  }

  public BigDecimal getPtotFisc() {
    return ptotFisc;
  }

  public BigDecimal getPtotGTot() {
    return ptotGTot;
  }

  public BigDecimal getPtotRecu() {
    return ptotRecu;
  }

  public String getExAnnuel() {
    return exAnnuel;
  }

  public double getExAnnHTVA() {
    return exAnnHTVA;
  }

  public double getExAnnTVA() {
    return exAnnTVA;
  }

  public double getExAnnTVAC() {
    return exAnnTVAC;
  }

  public double getExAnnFisc() {
    return exAnnFisc;
  }

  public double getExAnnGTot() {
    return exAnnGTot;
  }

  public double getExAnnPaEspece() {
    return exAnnPaEspece;
  }

  public double getExAnnPaCheque() {
    return exAnnPaCheque;
  }

  public double getExAnnPaVirement() {
    return exAnnPaVirement;
  }

  public double getExAnnPaCarte() {
    return exAnnPaCarte;
  }

  public double getExAnnPaAutres() {
    return exAnnPaAutres;
  }

  public double getExAnnPaTotal() {
    return exAnnPaTotal;
  }

  public double getExAnnPaARecevoir() {
    return exAnnPaARecevoir;
  }

  public double getExAnnVentHTVAn1() {
    return exAnnVentHTVAn1;
  }

  public double getExAnnVentTVAn1() {
    return exAnnVentTVAn1;
  }

  public double getExAnnVentHTVAn2() {
    return exAnnVentHTVAn2;
  }

  public double getExAnnVentTVAn2() {
    return exAnnVentTVAn2;
  }

  public double getExAnnVentHTVAn3() {
    return exAnnVentHTVAn3;
  }

  public double getExAnnVentTVAn3() {
    return exAnnVentTVAn3;
  }

  public double getExAnnVentHTVAn4() {
    return exAnnVentHTVAn4;
  }

  public double getExAnnVentTVAn4() {
    return exAnnVentTVAn4;
  }

  public double getExAnnVentHTVAic() {
    return exAnnVentHTVAic;
  }

  public double getExAnnVentHTVAcc() {
    return exAnnVentHTVAcc;
  }

  public double getExAnnVentHTVAex() {
    return exAnnVentHTVAex;
  }

  public double getExAnnVentHTVAms() {
    return exAnnVentHTVAms;
  }

  public double getExAnnVentTVAms() {
    return exAnnVentTVAms;
  }

  public String getExMensuel() {
    return exMensuel;
  }

  public double getExMenHTVA() {
    return exMenHTVA;
  }

  public double getExMenTVA() {
    return exMenTVA;
  }

  public double getExMenTVAC() {
    return exMenTVAC;
  }

  public double getExMenFisc() {
    return exMenFisc;
  }

  public double getExMenGTot() {
    return exMenGTot;
  }

  public double getExMenPaEspece() {
    return exMenPaEspece;
  }

  public double getExMenPaCheque() {
    return exMenPaCheque;
  }

  public double getExMenPaVirement() {
    return exMenPaVirement;
  }

  public double getExMenPaCarte() {
    return exMenPaCarte;
  }

  public double getExMenPaAutres() {
    return exMenPaAutres;
  }

  public double getExMenPaTotal() {
    return exMenPaTotal;
  }

  public double getExMenPaARecevoir() {
    return exMenPaARecevoir;
  }

  public double getExMenVentHTVAn1() {
    return exMenVentHTVAn1;
  }

  public double getExMenVentTVAn1() {
    return exMenVentTVAn1;
  }

  public double getExMenVentHTVAn2() {
    return exMenVentHTVAn2;
  }

  public double getExMenVentTVAn2() {
    return exMenVentTVAn2;
  }

  public double getExMenVentHTVAn3() {
    return exMenVentHTVAn3;
  }

  public double getExMenVentTVAn3() {
    return exMenVentTVAn3;
  }

  public double getExMenVentHTVAn4() {
    return exMenVentHTVAn4;
  }

  public double getExMenVentTVAn4() {
    return exMenVentTVAn4;
  }

  public double getExMenVentHTVAic() {
    return exMenVentHTVAic;
  }

  public double getExMenVentHTVAcc() {
    return exMenVentHTVAcc;
  }

  public double getExMenVentHTVAex() {
    return exMenVentHTVAex;
  }

  public double getExMenVentHTVAms() {
    return exMenVentHTVAms;
  }

  public double getExMenVentTVAms() {
    return exMenVentTVAms;
  }

  public String getCalAnnee() {
    return calAnnee;
  }

  /**
   * The getter name follows the field, while the CSV column for this value is calAnnEspece.
   */
  public double getCalAnnTotEspece() {
    return calAnnTotEspece;
  }

  public double getCalAnnTotCheque() {
    return calAnnTotCheque;
  }

  public double getCalAnnTotVirement() {
    return calAnnTotVirement;
  }

  public double getCalAnnTotCarte() {
    return calAnnTotCarte;
  }

  public double getCalAnnTotAutres() {
    return calAnnTotAutres;
  }

  public double getCalAnnTot() {
    return calAnnTot;
  }

  public String getCalAnneeMois() {
    return calAnneeMois;
  }

  public double getCalAnnMoisTotEspece() {
    return calAnnMoisTotEspece;
  }

  public double getCalAnnMoisTotCheque() {
    return calAnnMoisTotCheque;
  }

  public double getCalAnnMoisTotVirement() {
    return calAnnMoisTotVirement;
  }

  public double getCalAnnMoisTotCarte() {
    return calAnnMoisTotCarte;
  }

  public double getCalAnnMoisTotAutres() {
    return calAnnMoisTotAutres;
  }

  public double getCalAnnMoisTot() {
    return calAnnMoisTot;
  }

  public String getCalAnneeMoisJour() {
    return calAnneeMoisJour;
  }

  public double getCalAnnMoisJourTotEspece() {
    return calAnnMoisJourTotEspece;
  }

  public double getCalAnnMoisJourTotCheque() {
    return calAnnMoisJourTotCheque;
  }

  public double getCalAnnMoisJourTotVirement() {
    return calAnnMoisJourTotVirement;
  }

  public double getCalAnnMoisJourTotCarte() {
    return calAnnMoisJourTotCarte;
  }

  public double getCalAnnMoisJourTotAutres() {
    return calAnnMoisJourTotAutres;
  }

  public double getCalAnnMoisJourTot() {
    return calAnnMoisJourTot;
  }

  public String getSecureTS() {
    return secureTS;
  }

  public String getTimestamp() {
    return timestamp;
  }

  public String getTimeZone() {
    return timeZone;
  }

  public String getIp() {
    return ip;
  }

  /**
   * Returns the internal array; isValidTS reads it on every call, so writing into it changes the
   * hash that call computes.
   */
  public byte[] getSourceStr() {
    return sourceStr;
  }

  /**
   * Returns the internal array that getSecureSrcHash hashes on each call.
   */
  public byte[] getFullSrc() {
    return fullSrc;
  }

  /**
   * Redoes the signature check on every call. It rebuilds the stamp text from this item's fields
   * and asks the certificate from Cert.ensure whether secureTS, read as hex, is a signature over
   * that text. Any change to sourceStr, timestamp, timeZone or ip changes the text being checked.
   */
  public boolean isValidTS() {
    final Cert cert = Cert.ensure();
    // secureTS is stored as hex text and is turned back into raw signature bytes here.
    byte[] sTS = Bytes.valueOfHex(getSecureTS(), Bytes.EMPTY).toByteArray();
    // The stamp is the 64-hex-digit SHA-256 of sourceStr, then timestamp, timeZone and ip, each
    // preceded by a single space. The field order and single spaces must match the text that was
    // signed.
    String stamp = new Bytes(getSourceStr()).sha256().toHexString() + ' '
        + getTimestamp() + ' ' + getTimeZone() + ' ' + getIp();
    // The stamp is encoded as UTF-8 before being handed to checkSignature together with the
    // signature bytes.
    return cert.checkSignature(stamp.getBytes(StandardCharsets.UTF_8), sTS);
  }

  public int getmFormat() {
    return mFormat;
  }

  public String getMuid() {
    return muid;
  }

  public String getDbName() {
    return dbName;
  }

  public String getSuid() {
    return suid;
  }

  public String getUser() {
    return user;
  }

  public long getBuildNum() {
    return buildNum;
  }

  /**
   * Returns the stored text as read; unlike getSecureSrcHash, nothing is computed here.
   */
  public String getPrevSecureSrcHash() {
    return prevSecureSrcHash;
  }

  /**
   * Hex SHA-256 of fullSrc, recomputed on each call. Because fullSrc starts at secureTS, the hash
   * covers the signature, timestamp, timeZone, ip and the whole signed source.
   */
  public String getSecureSrcHash() {
    return new Bytes(fullSrc).sha256().toHexString();
  }

  public int getDocRev() {
    return docRev;
  }

  public String getAction() {
    return action;
  }

  public String getDocExAnnee() {
    return docExAnnee;
  }

  public String getDocExMois() {
    return docExMois;
  }

  public int getDocSer() {
    return docSer;
  }

  public String getFacRef() {
    return facRef;
  }

  public String getDocRef() {
    return docRef;
  }

  public String getDbDate() {
    return dbDate;
  }

  public double getgTotHTVA() {
    return gTotHTVA;
  }

  public double getgTotTVA() {
    return gTotTVA;
  }

  public double getgTotTVAC() {
    return gTotTVAC;
  }

  public double getgTotFisc() {
    return gTotFisc;
  }

  public double getgTotTotal() {
    return gTotTotal;
  }

  public double getTotHTVAn1() {
    return totHTVAn1;
  }

  public double getTotTVAn1() {
    return totTVAn1;
  }

  public double getTotHTVAn2() {
    return totHTVAn2;
  }

  public double getTotTVAn2() {
    return totTVAn2;
  }

  public double getTotHTVAn3() {
    return totHTVAn3;
  }

  public double getTotTVAn3() {
    return totTVAn3;
  }

  public double getTotHTVAn4() {
    return totHTVAn4;
  }

  public double getTotTVAn4() {
    return totTVAn4;
  }

  public double getTotHTVAic() {
    return totHTVAic;
  }

  public double getTotHTVAcc() {
    return totHTVAcc;
  }

  public double getTotHTVAex() {
    return totHTVAex;
  }

  public double getTotHTVAms() {
    return totHTVAms;
  }

  public double getTotTVAms() {
    return totTVAms;
  }

  public int getTotPaNbr() {
    return totPaNbr;
  }

  public double getTotPaEspece() {
    return totPaEspece;
  }

  public double getTotPaCheque() {
    return totPaCheque;
  }

  public double getTotPaVirement() {
    return totPaVirement;
  }

  public double getTotPaCarte() {
    return totPaCarte;
  }

  public double getTotPaAutres() {
    return totPaAutres;
  }

  public double getTotPaTotal() {
    return totPaTotal;
  }

  /**
   * This value appears in the CSV column paDbData.
   */
  public String getPaDbDate() {
    return paDbDate;
  }

  public double getPaEspece() {
    return paEspece;
  }

  public double getPaCheque() {
    return paCheque;
  }

  public double getPaVirement() {
    return paVirement;
  }

  public double getPaCarte() {
    return paCarte;
  }

  public double getPaAutres() {
    return paAutres;
  }

  public double getPaTotal() {
    return paTotal;
  }

  public String getPaComment() {
    return paComment;
  }

  public int getCliId() {
    return cliId;
  }

  public String getCliTvaNum() {
    return cliTvaNum;
  }

  public String getCliDenomination() {
    return cliDenomination;
  }

  public String getCliAdresse() {
    return cliAdresse;
  }

  public String getCliCodePostal() {
    return cliCodePostal;
  }

  public String getCliLocalite() {
    return cliLocalite;
  }

  public String getCliPays() {
    return cliPays;
  }

  public double getDiffGTotHTVA() {
    return diffGTotHTVA;
  }

  public double getDiffGTotTVA() {
    return diffGTotTVA;
  }

  public double getDiffGTotTVAC() {
    return diffGTotTVAC;
  }

  public double getDiffGTotFisc() {
    return diffGTotFisc;
  }

  public double getDiffGTotTotal() {
    return diffGTotTotal;
  }

  public double getDiffTotPaEspece() {
    return diffTotPaEspece;
  }

  public double getDiffTotPaCheque() {
    return diffTotPaCheque;
  }

  public double getDiffTotPaVirement() {
    return diffTotPaVirement;
  }

  public double getDiffTotPaCarte() {
    return diffTotPaCarte;
  }

  public double getDiffTotPaAutres() {
    return diffTotPaAutres;
  }

  public double getDiffTotPaTotal() {
    return diffTotPaTotal;
  }

  public String getLogComment() {
    return logComment;
  }

  /**
   * Returns the whole payload tail after logComment as UTF-8 text, including any tabs.
   */
  public String getFullDocument() {
    return fullDocument;
  }

  /**
   * Returns the same field as getDFormat.
   */
  public int getdFormat() {
    return dFormat;
  }

  /**
   * The int counts are parsed with Integer.parseInt, so unlike the double amounts they are exact
   * whole numbers.
   */
  public int getExAnnDocNbr() {
    return exAnnDocNbr;
  }

  public int getExAnnPaNbr() {
    return exAnnPaNbr;
  }

  public int getExMenDocNbr() {
    return exMenDocNbr;
  }

  public int getExMenPaNbr() {
    return exMenPaNbr;
  }

  public int getCalAnnPaNbr() {
    return calAnnPaNbr;
  }

  public int getCalAnnMoisPaNbr() {
    return calAnnMoisPaNbr;
  }

  public int getCalAnnMoisJourPaNbr() {
    return calAnnMoisJourPaNbr;
  }

  public int getsFormat() {
    return sFormat;
  }

  public int getDocId() {
    return docId;
  }

  public int getPaId() {
    return paId;
  }

  /**
   * paIndexCnt is the fifth field of the payload, read right after docRef.
   */
  public int getPaIndexCnt() {
    return paIndexCnt;
  }
}
