/*
 * Matches a company list against a query and reports hits through the inherited addResult.
 * doSearch walks the companies from the given offset and first looks for the upper-cased query
 * inside the company name. Failing that, it calls matchPinyin, which tries three ways of matching
 * a letter-only key against the company's comma-separated pinyin words. Before each hit, hasMore
 * is set from the company's position, so hits pile up until the last company matches or the
 * closing addResult(null) flushes them.
 */
package com.alveza.sixapp.search;

import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.entity.Company;

import java.util.List;
import java.util.regex.Pattern;

public class CompanyProvider
        extends BaseProvider {
    List<Company> companies;
    /**
     * Set only on a search from offset 0; a later offset reuses the count from that search.
     */
    int companyCount = 0;

    Pattern letterPattern = Pattern.compile("^[A-Z]+$");

    public CompanyProvider(SearchResultListener listener, List<Company> companies) {
        super(listener);
        this.companies = companies;
    }

    @Override
    public int doSearch(final String query, final int offset) {
        if (cancelled)
            return STATUS_CANCELLED;
        if (companies != null && offset == 0) {
            companyCount = companies.size();
        }
        if (companies == null)
            return STATUS_INVALID_QUERY;
        if (companies.isEmpty()) {
            return STATUS_DONE;
        }
        String key = query.toUpperCase();
        int keyLen = key.length();

        for (int i = offset; i < companyCount; i++) {
            if (finished) return STATUS_DONE;
            Company customer = companies.get(i);
            // Companies whose pinyin name is shorter than the key get neither a name check nor a
            // pinyin check.
            if (keyLen <= customer.getPingyinName().length()) {
                int matchIndex = customer.getCompanyName().toUpperCase().indexOf(key);
                if (matchIndex > -1) {
                    // Only a hit on the last company sets hasMore to false, which makes addResult
                    // flush and stop the loop.
                    hasMore = (i < companyCount - 1);
                    CompanySearchRecord record = new CompanySearchRecord();
                    record.matchStart = matchIndex;
                    // For a name match, matchLength is a character count; the pinyin matches below
                    // count words instead.
                    record.matchLength = keyLen;
                    record.company = customer;
                    addResult(record);
                } else {
                    matchPinyin(customer, key, i);
                }
            }
        }
        // A match on the last company has flushed already. Otherwise, with hasMore false, this
        // flushes, so the listener gets a result call even when nothing matched.
        if (finished) return STATUS_DONE;
        hasMore = false;
        addResult(null);
        return STATUS_DONE;
    }

    /**
     * Reads getChinesePinyinTemp as pairs of start index and upper-case word, such as
     * 0,ZHANG,1,SAN, and stops after the first of three checks that adds a record.
     */
    private void matchPinyin(Company customer, String key, int position) {
        if (StringUtils.isEmpty(customer.getChinesePinyinTemp())) return;
        String pinyinStr = customer.getChinesePinyinTemp();
        String[] pinyinWords = pinyinStr.split(",");
        if (pinyinWords == null || pinyinWords.length == 0) return;
        // Only a key made of letters A to Z is tried; digits and other characters give no pinyin
        // match.
        if (!letterPattern.matcher(key).matches()) return;
        int wordCount = pinyinWords.length / 2;
        int keyLen = key.length();
        // Example: "0,ZHANG,1,SAN," has length 14 and two words, so keys longer than 14 - 6 = 8
        // letters are skipped.
        if (keyLen > pinyinStr.length() - wordCount * 3) return;

        // key is the prefix of a single word
        boolean match = false;
        int offset = 0;
        for (int i = 0; i < wordCount; i++) {
            offset = i * 2;
            String pw = pinyinWords[offset + 1];
            // Example: key ZHA against ZHANG gives index 0, so the record gets matchStart 0 and a
            // length of one word.
            int idx = pw.indexOf(key);
            if (idx == 0) {
                hasMore = position < companyCount - 1;
                CompanySearchRecord record = new CompanySearchRecord();
                record.matchStart = Integer.valueOf(pinyinWords[offset]);
                record.matchLength = 1;
                record.company = customer;
                addResult(record);
                return;
            }
        }

        // match consecutive words by their initials, ZH/CH/SH counting as one initial
        if (keyLen / 2 < wordCount) {
            int matchStart = 0;
            int keyPos = 0;
            int matchLength = 0;
            match = false;
            for (int i = 0; i < wordCount; i++) {
                offset = i * 2;
                if (match == false) {
                    matchStart = Integer.valueOf(pinyinWords[offset]);
                }
                String pw = pinyinWords[offset + 1];
                if (keyPos < keyLen) {
                    String ch = key.substring(keyPos, keyPos + 1);
                    String chh = null;
                    if ((ch.equals("Z") || ch.equals("C") || ch.equals("S"))
                            && keyPos < keyLen - 1) {
                        if (key.substring(keyPos + 1, keyPos + 2).equals("H")) {
                            chh = key.substring(keyPos, keyPos + 2);
                        }
                    }
                    if (chh != null && pw.indexOf(chh) == 0) {
                        ++matchLength;
                        keyPos += 2;
                        match = true;
                    } else if (pw.indexOf(ch) != 0) {
                        // A broken run restarts the key at the current word, so the word that
                        // broke the run gets a fresh try from the key's first letter.
                        if (keyPos > 0) i--;
                        match = false;
                        keyPos = 0;
                        matchLength = 0;
                    } else {
                        ++matchLength;
                        keyPos++;
                        match = true;
                    }
                }
                // A run that reaches the last word without using the whole key does not count.
                if (match && i == wordCount - 1 && keyPos < keyLen) {
                    match = false;
                }
            }
            if (match) {
                hasMore = position < companyCount - 1;
                CompanySearchRecord record = new CompanySearchRecord();
                record.matchStart = matchStart;
                record.matchLength = matchLength;
                record.company = customer;
                addResult(record);
                return;
            }
        }

        // match consecutive words by prefixes of the key
        int matchStart = 0;
        int keyPos = 0;
        int matchLength = 0;
        match = false;
        String ch = null;
        for (int i = 0; i < wordCount; i++) {
            offset = i * 2;
            if (match == false) {
                matchStart = Integer.valueOf(pinyinWords[offset]);
            }
            String pw = pinyinWords[offset + 1];
            for (int j = keyPos; j < keyLen; j++) {
                ch = key.substring(keyPos, j + 1);
                if (pw.indexOf(ch) == 0) {
                    // The piece grows by one letter while the word is longer and key letters
                    // remain. The word counts as consumed when the piece equals it or the key runs
                    // out.
                    if (pw.length() > ch.length() && j < keyLen - 1) {
                        match = true;
                    } else {
                        keyPos = j + 1;
                        match = true;
                        ++matchLength;
                        break;
                    }
                } else {
                    if (keyPos > 0) i--;
                    match = false;
                    keyPos = 0;
                    matchLength = 0;
                    break;
                }
            }
            if (match && i == wordCount - 1 && keyPos < keyLen) {
                match = false;
            }
        }
        if (match) {
            hasMore = position < companyCount - 1;
            CompanySearchRecord record = new CompanySearchRecord();
            record.matchStart = matchStart;
            record.matchLength = matchLength;
            record.company = customer;
            addResult(record);
        }
    }
}
