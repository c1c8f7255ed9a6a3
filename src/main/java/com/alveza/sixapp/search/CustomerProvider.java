/*
 * Searches customers by name, by digits in their contact values, or by pinyin, and reports hits
 * through the inherited addResult. doSearch loads the list on the first search or at offset 0,
 * then walks it from the offset. A name or contact hit becomes a CustomSearchRecord with
 * highlighted contact text, and any other customer goes to matchPinyin. As in CompanyProvider,
 * hasMore follows each hit's position, so records collect until the last customer hits or the
 * final addResult(null) flushes them.
 */
package com.alveza.sixapp.search;

import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.alveza.base.util.StringUtils;
import com.alveza.sixapp.R;
import com.alveza.sixapp.XRKApplicationLike;
import com.alveza.sixapp.custom.entity.Custom;
import com.alveza.sixapp.custom.manager.CustomsManager;
import com.alveza.sixapp.store.entity.custom.ContactInfo;

import java.util.List;
import java.util.regex.Pattern;

public class CustomerProvider
        extends BaseProvider {
    List<Custom> customers;//搜索集
    /**
     * Optional fixed list from setCustomers; when it is null, each reload takes the list from
     * CustomsManager.
     */
    List<Custom> customerSource;
    int customerCount = 0;//搜索数量

    Pattern letterPattern = Pattern.compile("^[A-Z]+$");

    public CustomerProvider(SearchResultListener listener) {
        super(listener);
    }

    public CustomerProvider(SearchResultListener listener, int batchSize) {
        super(listener, batchSize);
    }

    public void setCustomers(List<Custom> mCustomers) {
        this.customerSource = mCustomers;
    }

    @Override
    public int doSearch(final String query, final int offset) {
        if (cancelled) {
            return STATUS_CANCELLED;
        }
        // Reloading at offset 0 picks up the current list for each new search; a later offset
        // keeps the list it is paging through.
        if (customers == null || offset == 0) {
            customers = (customerSource == null ? CustomsManager.getInstance().getCustomList() : customerSource);
            // Checked again after the load, so a cancel during it skips the scan.
            if (cancelled) return STATUS_CANCELLED;
        }
        // Refreshed on each call, so the hasMore checks use the current list size.
        customerCount = (customers == null ? 0 : customers.size());
        if (customers == null) {
            return STATUS_INVALID_QUERY;
        }
        if (customers.isEmpty()) {
            return STATUS_DONE;
        }
        String key = query.toUpperCase();
        int keyLen = key.length();

        if(customers != null && offset < customers.size()){
            for (int i = offset; i < customers.size(); i++) {
                if (finished) return STATUS_DONE;
                Custom customer = customers.get(i);
                // Customers with no pinyin name are skipped entirely, even for digit keys.
                if (StringUtils.isEmpty(customer.getPingyinName())) continue;
                // This length check applies to letter keys only; digit keys always reach contact
                // matching.
                if (keyLen <= customer.getPingyinName().length() || TextUtils.isDigitsOnly(key)) {
                    // matchIndex is -1 when the name lacks the key; a contact hit alone can still
                    // make a record.
                    int matchIndex = customer.name.toUpperCase().indexOf(key);
                    List<ContactInfo> contactInfoList = customer.getContactInfos();

                    SpannableStringBuilder highliyhtedText = null;
                    boolean hasFinishMatch = false;

                    // 判断contactInfo
                    if (TextUtils.isDigitsOnly(key)
                        && contactInfoList != null
                        && !contactInfoList.isEmpty()) {
                        // 高亮匹配的联系方式
                        highliyhtedText = new SpannableStringBuilder();
                        // Each contact value holding the key is added with the key's span in the
                        // orange color resource and " , " after it. Values without the key are
                        // left out.
                        for (ContactInfo info : contactInfoList) {
                            int idx = info.getValue() == null ? -1
                                                              : info.getValue().indexOf(key);
                            if (idx > -1) {
                                SpannableString ss = new SpannableString(info.getValue());
                                ss.setSpan(
                                        new ForegroundColorSpan(ContextCompat.getColor(XRKApplicationLike.getInstance(), R.color.orange)),
                                        idx,
                                        idx + keyLen, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                highliyhtedText.append(ss);
                                highliyhtedText.append(" , ");
                                hasFinishMatch = true;
                            }
                        }
                        // Drops the trailing three-character separator. Example: two hits give
                        // "123 , 456 , ", which is cut to "123 , 456". When no contact matched, an
                        // empty builder stays on the record.
                        if (hasFinishMatch) {
                            int length = highliyhtedText.length();
                            highliyhtedText.delete(length - 3, length);
                        }
                    }

                    if (matchIndex > -1 || hasFinishMatch) {
                        hasMore = (i < customerCount - 1);
                        CustomSearchRecord record = new CustomSearchRecord();
                        // For a contact-only hit, matchStart is -1 while matchLength is still the
                        // key length.
                        record.matchStart = matchIndex;
                        record.matchLength = keyLen;
                        record.customer = customer;
                        record.highlightedContacts = highliyhtedText;
                        record.hasContactMatch = hasFinishMatch;
                        addResult(record);
                    } else {
                        matchPinyin(customer, key, i);
                    }
                }
            }
        }

        // A match on the last customer has flushed already. Otherwise, with hasMore false, this
        // flushes, so the listener gets a result call even when nothing matched.
        if (finished) return STATUS_DONE;
        hasMore = false;
        addResult(null);
        return STATUS_DONE;
    }

    /**
     * Runs the same three pinyin checks as CompanyProvider.matchPinyin, reading
     * getChinesePinyinTemp as start-index and word pairs. Only a letter-only key reaches them, so
     * a digit key with no name or contact hit adds nothing.
     */
    private void matchPinyin(Custom customer, String key, int position) {
        if (StringUtils.isEmpty(customer.getChinesePinyinTemp())) return;
        String pinyinStr = customer.getChinesePinyinTemp();
        String[] pinyinWords = pinyinStr.split(",");
        if (pinyinWords == null || pinyinWords.length == 0) return;
        if (!letterPattern.matcher(key).matches()) return;
        int wordCount = pinyinWords.length / 2;
        int keyLen = key.length();
        // Example: "0,ZHANG,1,SAN," has length 14 and two words, so keys longer than 8 letters are
        // skipped.
        if (keyLen > pinyinStr.length() - wordCount * 3) return;

        // key is the prefix of a single word
        boolean match = false;
        int offset = 0;
        for (int i = 0; i < wordCount; i++) {
            offset = i * 2;
            String pw = pinyinWords[offset + 1];
            int idx = pw.indexOf(key);
            // Example: key SA against ZHANG,SAN fails on ZHANG and matches SAN at index 0, so
            // matchStart is that word's index, 1, and matchLength is one word.
            if (idx == 0) {
                hasMore = position < customerCount - 1;
                CustomSearchRecord record = new CustomSearchRecord();
                record.matchStart = Integer.valueOf(pinyinWords[offset]);
                record.matchLength = 1;
                record.customer = customer;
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
                        // Stepping i back retries the breaking word with the key from its start.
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
                // The whole key must be used up by the last word, or the run fails.
                if (match && i == wordCount - 1 && keyPos < keyLen) {
                    match = false;
                }
            }
            if (match) {
                hasMore = position < customerCount - 1;
                CustomSearchRecord record = new CustomSearchRecord();
                record.matchStart = matchStart;
                record.matchLength = matchLength;
                record.customer = customer;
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
                    // The piece grows while the word is longer and key letters remain. It counts
                    // as consumed when it equals the word or reaches the end of the key.
                    if (pw.length() > ch.length() && j < keyLen - 1) {
                        match = true;
                    } else {
                        keyPos = j + 1;
                        match = true;
                        ++matchLength;
                        break;
                    }
                } else {
                    // A piece that stops being a prefix of the word resets the run, as above.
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
            hasMore = position < customerCount - 1;
            CustomSearchRecord record = new CustomSearchRecord();
            record.matchStart = matchStart;
            record.matchLength = matchLength;
            record.customer = customer;
            addResult(record);
        }
    }
}
