// Stand-in for the net.tekinfo platform, described in the README: not the platform's own code.
package net.tekinfo.object;

import net.tekinfo.database.Condition;
import net.tekinfo.system.Host;
import net.tekinfo.util.StringHash;

/** A generated code: base followed by a number of digit digits. */
public class AutoValue {

    private final String field;
    private final String base;
    private final int digit;
    private final int step;

    public AutoValue(String field, String base, int digit, int step, String format) {
        this.field = field;
        this.base = base == null ? "" : base;
        this.digit = digit;
        this.step = step;
    }

    public String getField() {
        return field;
    }

    public String getBase() {
        return base;
    }

    public int getDigit() {
        return digit;
    }

    /** One step past the highest code of this form already stored. */
    public String getNextValue(Host host, TObject tobject) {
        Condition condition = new Condition();
        condition.add(field, Condition.GetLikeValue(base, host) + "%", 9);
        condition.addCommand("length(" + field + ") = " + (base.length() + digit));
        condition.setSelect(field);
        long last = 0;
        for (Object row : host.search(tobject, condition)) {
            String tail = ((StringHash) row).get(field).substring(base.length());
            boolean digits = true;
            for (char c : tail.toCharArray()) {
                digits &= Character.isDigit(c);
            }
            if (digits) {
                last = Math.max(last, Long.parseLong(tail));
            }
        }
        return base + String.format("%0" + digit + "d", last + step);
    }
}
