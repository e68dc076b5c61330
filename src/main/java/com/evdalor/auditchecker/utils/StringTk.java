package com.evdalor.auditchecker.utils;

import java.util.regex.Pattern;

/**
 * Divers outils liés aux chaines.
 */
public class StringTk {

    private StringTk() {
    }

    // //////////////////////////////////////////////////////////////////////////////////
    // ////////////////////////////////////////////////////////////////
    // REPLACE_ALL_SEQUENCE_STRING

    /**
     * Remplace dans str toutes les occurences de fndChar par rSeq.
     *
     * @param str     La chaine source (peut &ecirc;tre nulle, on traite alors une
     *                chaine vide)
     * @param fndChar La chaine &agrave; rechercher, doit &ecirc;tre non vide.
     * @param rSeq    La chaine de remplacement
     * @return la nouvelle chaine
     */
    public static String replaceCSeq(final String str, final String fndChar,
                                     final String rSeq) {

        StringBuffer sb = new StringBuffer(str == null ? "" : str);
        CharSequence head;
        CharSequence tail;

        // Searching again from indx + rSeq.length() skips the inserted text, so replacing "a" by
        // "aa" ends. An empty fndChar is found at every position, hence it must be non-empty.
        for (int indx = sb.indexOf(fndChar); indx >= 0; indx = sb.indexOf(
                fndChar, indx + rSeq.length())) {

            // preparation des sous-ensembles, il n'y a besoin que
            // d'initialiser que si necessaire.
            head = (indx == 0 ? null : sb.subSequence(0, indx));
            // Since a match always fits, tail is null only when the match ends the buffer.
            tail = (indx >= sb.length() - fndChar.length() ? null : sb
                    .subSequence(indx + fndChar.length(), sb.length()));

            // Enchâssement
            sb = new StringBuffer();

            // Each match rebuilds sb from head, rSeq and tail, so "a-b-c" with "-" and "--" gives
            // "a--b--c".
            if (head != null)
                sb = sb.append(head);
            sb = sb.append(rSeq);
            if (tail != null)
                sb = sb.append(tail);
        } // ///// FIN BOUCLE DE REMPLACEMENT

        // fin
        return sb.toString();
    }


    /**
     * Remplace dans str la premi&egrave;re occurence de fndChar par rSeq.
     *
     * @param str     La chaine source (peut &ecirc;tre nulle, on traite alors une
     *                chaine vide)
     * @param fndChar La chaine &agrave; rechercher, doit &ecirc;tre non vide.
     * @param rSeq    La chaine de remplacement
     * @return la nouvelle chaine
     */
    public static String replaceCSeq_First(final String str,
                                           final String fndChar, final String rSeq) {
        CharSequence head;
        CharSequence tail;
        StringBuffer sb = new StringBuffer(str == null ? "" : str);

        // Only the first match is replaced, so "a-b-c" with "-" and "+" gives "a+b-c".
        int indx = sb.indexOf(fndChar);

        if (indx >= 0) {
            // preparation des sous-ensembles, uniquement si necessaire
            head = (indx == 0 ? null : sb.subSequence(0, indx));
            tail = (indx >= sb.length() - fndChar.length() ? null : sb
                    .subSequence(indx + fndChar.length(), sb.length()));

            // Enchâssement
            sb = new StringBuffer();

            if (head != null)
                sb = sb.append(head);
            sb = sb.append(rSeq);
            if (tail != null)
                sb = sb.append(tail);

            // préparation de la suite de recherche bidon
            indx = sb.indexOf(fndChar, indx + rSeq.length());
        } // ////////// FIN SI INDEX DE CONTROLE >0

        // fin
        return sb.toString();
    }

    // //////////////////////////////////////////////////////////////////////////////////
    // ////////////////////////////////////////////////////////////////
    // CANONNICAL STRING REPLACES
    /**
     * Renvoie la concat&eacute;nation de nbr fois la chaine donn&eacute;e.
     *
     * @param r    le replicant
     * @param nbr  le nombre de r&eacute;p&eacute;titions
     * @return la nouvelle chaine
     */
    public static String replicate(String r, int nbr) {
        StringBuilder t = new StringBuilder();

        // A count of zero or less yields an empty string.
        for (int i = 0; i < nbr; i++) {
            t.append(r);
        }

        // fin
        return t.toString();
    }

    /**
     * Nettoie une chaine de tout caract&egrave;re qui ne figure pas dans le
     * masque permis.
     *
     * @param s    la cha&icirc;ne &agrave; nettoyer
     * @param mask le masque de permission
     * @return la nouvelle chaine
     */
    public static String cleanupStr(String s, String mask) {
        StringBuilder r = new StringBuilder();
        char c;
        for (int i = 0; i < s.length(); i++) {
            c = s.charAt(i);
            // Order and repeats of kept characters are preserved, so "a1b22" with mask "12" gives
            // "122".
            if (mask.indexOf(c) >= 0) {
                r.append(c);
            }
        }

        // fin
        return r.toString();
    }

    /**
     * Découpe une chaine en champs selon le délimiteur et renvoie deux champs
     * trimés : le premier champ non vide, puis le champ non vide suivant auquel
     * sont rajoutés, séparés par le délimiteur, les champs non vides restants.
     *
     * @param source     la chaine à découper
     * @param delim      délimiteur des champs
     * @param delimChar  caractère substitué au délimiteur pour le découpage
     * @return les deux champs
     */
    public static String[] dualTrimedFieldsSplit(final String source,
                                                 final String delim, final char delimChar) {
        String[] res = new String[]{"", ""}; // par défaut, vide!
        final String delimCharStr = String.valueOf(delimChar);

        // on ajoute un délimiteur suivi d'un espace à l'original,
        // on remplace le délimiteur par delimChar puis on découpe
        final String[] tmp = replaceCSeq(source + delim + " ", delim,
                delimCharStr).split(Pattern.quote(delimCharStr));
        int i = 0;
        // Empty fields are skipped, and if every field is empty both results stay "".
        while (res[0].length() == 0 && i < tmp.length)
            res[0] = tmp[i++].trim();
        while (res[1].length() == 0 && i < tmp.length)
            res[1] = tmp[i++].trim();
        // les champs restants non vides sont rajoutés au second
        String t;
        // Later non-empty fields are appended trimmed, joined with the original delim and no
        // spaces.
        while (i < tmp.length) {
            t = tmp[i++].trim();
            if (t.length() > 0)
                res[1] = res[1] + delim + t;
        }

        return res;
    }

    /**
     * Joint les deux chaines trimées avec le délimiteur ; la seconde n'est
     * ajoutée que si elle n'est pas vide après trim.
     *
     * @param src1        la première chaine
     * @param src2        la seconde chaine
     * @param delimTarget le délimiteur
     * @return la chaine jointe
     */
    public static String dualtrimedDiedlsJoin(final String src1,
                                              final String src2, final String delimTarget) {
        // src1 is kept even when empty, so "" and "b" with ";" give ";b", while null arguments
        // throw.
        String res = src1.trim();
        String tmp2 = src2.trim();
        if (tmp2.length() > 0)
            res += delimTarget + tmp2;
        return res;
    }
}
