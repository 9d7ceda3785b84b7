/*
 * Builds SQL WHERE clauses that use positional ? placeholders, each paired with its argument
 * array, to serve as a selection string plus selection args. Static helpers produce conditions on
 * a single column. and() merges two Selection objects into a new one whose arguments keep the same
 * left-to-right order as their placeholders.
 */
package io.moj.mobile.module.utility.android.io.db;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

public class Selection {
    private static final String FORMAT_EQUALS = "%s = ?";
    private static final String FORMAT_GREATER_THAN = "%s > ?";
    private static final String FORMAT_NOT_NULL = "%s IS NOT NULL";
    private static final String FORMAT_AND = "%s AND %s";

    private String statement;
    private String[] args;

    public Selection(@Nullable String statement, @Nullable String[] args) {
        this.statement = statement;
        this.args = args;
    }

    public String getStatement() {
        return statement;
    }

    public String[] getArgs() {
        return args;
    }


    /**
     * Returns only the clause text, for example "name = ?", and leaves the caller to supply the
     * matching argument. Locale.US keeps the formatting independent of the device locale.
     */
    public static String equals(@NonNull String field) {
        return String.format(Locale.US, FORMAT_EQUALS, field);
    }

    /**
     * Pairs the "field = ?" clause with a one-element argument array. A null value still fills
     * that single slot.
     */
    public static Selection equals(@NonNull String field, @Nullable String value) {
        return new Selection(equals(field), new String[]{value});
    }

    public static String greaterThan(@NonNull String field) {
        return String.format(Locale.US, FORMAT_GREATER_THAN, field);
    }

    public static String isNotNull(@NonNull String field) {
        return String.format(Locale.US, FORMAT_NOT_NULL, field);
    }


    /**
     * Joins both statements with AND and copies this selection's args first, then sel2's, so each
     * ? lines up with its argument. Example: "a = ?" with ["1"] and "b = ?" with ["2"] gives "a =
     * ? AND b = ?" with ["1", "2"]. A null args array counts as length zero, and a null statement
     * is formatted as the text "null". Neither input object is changed.
     */
    @NonNull
    public Selection and(@NonNull Selection sel2) {
        int a1Len = args == null ? 0 : args.length;
        int a2Len = sel2.args == null ? 0 : sel2.args.length;

        String[] args = new String[a1Len + a2Len];
        String statement = String.format(Locale.US, FORMAT_AND, this.statement, sel2.statement);

        if (this.args != null) {
            System.arraycopy(this.args, 0, args, 0, this.args.length);
        }

        if (sel2.args != null) {
            System.arraycopy(sel2.args, 0, args, a1Len, sel2.args.length);
        }
        return new Selection(statement, args);
    }
}
