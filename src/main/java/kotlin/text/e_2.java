package kotlin.text;

import functions.FunctionBase;

import kotlin.jvm.functions.Function1;

// Maps a group index to the matched group at that index.
final class e_2 extends FunctionBase implements Function1<Integer, MatchGroup> {
    public final f_2 m;

    @Override
    public final MatchGroup invoke(Integer num) {
        return a(num.intValue());
    }

    /**
     * invoke unboxes the index and lands here, so both entry points return the same group.
     */
    public final MatchGroup a(int i) {
        return this.m.e(i);
    }

    public e_2(f_2 $matcher) {
        super(1);
        this.m = $matcher;
    }
}
