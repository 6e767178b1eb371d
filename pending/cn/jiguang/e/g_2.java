/*
 * Defines typed entries, each holding a key string, a tag string, a non-null default value and two
 * boolean flags, along with a large set of static factories. Each factory builds one fresh entry
 * from fixed decoded strings and a String, Boolean, Long or Integer default. Before returning, a
 * factory may mark the entry through the private aY() (flag e) and/or aZ() (flag f); the nested
 * a_3 factories reach the same flags through the public static a(g_2) and b(g_2). Factories that
 * take an argument fold it into the tag, and one group uses the mutable static field a as its key.
 * The instance methods i, j and a(T) then overwrite key, tag or default in place and return the
 * same entry for chaining.
 */
package cn.jiguang.e;

import app.util.StringFormatter;

import cn.jiguang.report.c_2;
import cn.jiguang.util.v_2;

import com.quaronia.eqnqt.np.NPStringFog;

/**
 * Every factory call constructs a new object, so changing one returned entry through i, j or a(T)
 * never alters what a later call to the same factory returns.
 */
public class g_2<T> {
	// b and c name the entry, d holds its default value; e and f are flags set by aY() and aZ()
	String b, c;
	/**
	 * Both flags start false, and the only writes in this class set them to true; nothing here
	 * sets them back to false.
	 */
	boolean e, f;
	/**
	 * Non-null right after construction, because the constructor rejects null, but a(T) can later
	 * replace it with any value, including null.
	 */
	T d;

	/**
	 * Read as the key by al through aq and by at through ay, each time one of them runs; since the
	 * field is public and non-final, entries made before and after a reassignment carry different
	 * keys.
	 */
	public static String a = "";

	/**
	 * String entry with an empty default, marked with e before it is returned; b() and e() are
	 * built the same way.
	 */
	public static g_2<String> a() {
		return new g_2<String>(NPStringFog.decode(""), NPStringFog.decode(""), "").aY();
    }


    public static g_2<String> b() {
        return new g_2<String>(NPStringFog.decode(""), NPStringFog.decode(""), "").aY();
    }


    /**
     * Unlike d() below, this Boolean entry is returned with both flags false.
     */
    public static g_2<Boolean> c() {
        return new g_2<Boolean>(NPStringFog.decode(""), NPStringFog.decode(""), false);
    }


	public static g_2<Boolean> d() {
		return new g_2<Boolean>(NPStringFog.decode(""), NPStringFog.decode(""), false).aY();
	}

    public static g_2<String> e() {
        return new g_2<String>(NPStringFog.decode(""), NPStringFog.decode(""), "").aY();
    }


	/**
	 * f() and g() are plain Long entries with default 0L and no flags.
	 */
	public static g_2<Long> f() {
		return new g_2<Long>(NPStringFog.decode(""), NPStringFog.decode(""), 0L);
    }

    public static g_2<Long> g() {
        return new g_2<Long>(NPStringFog.decode(""), NPStringFog.decode(""), 0L);
    }

    /**
     * h() and j() default to true while i() defaults to false; none of the three sets a flag.
     */
    public static g_2<Boolean> h() {
        return new g_2<Boolean>(NPStringFog.decode(""), NPStringFog.decode(""), true);
    }

    public static g_2<Boolean> i() {
        return new g_2<Boolean>(NPStringFog.decode(""), NPStringFog.decode(""), false);
    }

    public static g_2<Boolean> j() {
        return new g_2<Boolean>(NPStringFog.decode(""), NPStringFog.decode(""), true);
    }

    /**
     * Sets e on the given entry itself rather than on a copy and returns that same object; a null
     * argument fails with NullPointerException when aY() is called on it.
     */
    public static g_2 a(g_2 config) {
		return config.aY();
	}

    /**
     * Same pattern as a(g_2), but for flag f through aZ().
     */
    public static g_2 b(g_2 config) {
        return config.aZ();
    }

	/**
	 * The tag is whatever StringFormatter.concat returns for a decoded prefix and the caller's
	 * tag; the Long default is 0L and no flag is set. e(String) is built the same way.
	 */
	public static g_2<Long> c(String tag) {
		return new g_2<Long>(NPStringFog.decode(""), StringFormatter.concat(NPStringFog.decode(""), tag), 0L);
	}

	/**
	 * Same tag construction as c(String), but for a String entry with f set.
	 */
	public static g_2<String> d(String tag) {
		return new g_2<String>(NPStringFog.decode(""), StringFormatter.concat(NPStringFog.decode(""), tag),
				"").aZ();
	}

	public static g_2<Long> e(String tag) {
		return new g_2<Long>(NPStringFog.decode(""), StringFormatter.concat(NPStringFog.decode(""), tag), 0L);
	}


    /**
     * The argument becomes the tag unchanged; a null key is accepted, because the constructor only
     * null-checks the value.
     */
    public static g_2<String> f(String key) {
        return new g_2<String>(NPStringFog.decode(""), key, "").aZ();
    }



    /**
     * The tag is the result of v_2.d on the argument; the entry is a String with f set.
     */
    public static g_2<String> g(String key) {
        return new g_2<String>(NPStringFog.decode(""), v_2.d(key), "").aZ();
    }



    /**
     * Integer entry with default 0 whose tag is the argument as given, with no flags set.
     */
    public static g_2<Integer> h(String key) {
        return new g_2<Integer>(NPStringFog.decode(""), key, 0);
    }



    /**
     * Overwrites b in place, so every holder of this object sees the new key; null is not
     * rejected.
     */
    public g_2<T> i(String key) {
		this.b = key;
		return this;
	}

	/**
	 * Overwrites c in place, with the same sharing and null behaviour as i.
	 */
	public g_2<T> j(String tag) {
		this.c = tag;
		return this;
	}

    /**
     * Same tag construction as c(String), producing a String entry with f set.
     */
    public static g_2<String> b(String tag) {
        return new g_2<String>(NPStringFog.decode(""), StringFormatter.concat(NPStringFog.decode(""), tag), "").aZ();
    }

    /**
     * Replaces the default and returns this, so it can be chained after a factory, e.g. H().a(5)
     * yields an Integer entry with default 5 and e still true.
     */
    public g_2<T> a(T value) {
        this.d = value;
        return this;
    }

    /**
     * Same tag construction as b(String), but both flags are left false.
     */
    public static g_2<String> a(String tag) {
        return new g_2<String>(NPStringFog.decode(""), StringFormatter.concat(NPStringFog.decode(""), tag), "");
    }


	/**
	 * The flag picks one of two decoded strings, which String.concat appends to a decoded prefix
	 * to form the tag. So c(true) and c(false) yield entries that differ only in the tag suffix,
	 * both with only f set. b(boolean) has the same shape.
	 */
	public static g_2<String> c(boolean flag) {
        String flagStr = flag ? NPStringFog.decode("") : NPStringFog.decode("");
		return new g_2<String>(NPStringFog.decode(""), NPStringFog.decode("").concat(flagStr), "").aZ();
	}

    /**
     * Here the chosen string is the whole tag, with no prefix, and both flags are set. For
     * example, d(false) yields the false-branch string as tag, default "", and e and f true.
     * a(boolean) is built the same way.
     */
    public static g_2<String> d(boolean flag) {
        String flagStr = flag ? NPStringFog.decode("") : NPStringFog.decode("");
        return new g_2<String>(NPStringFog.decode(""), flagStr, "").aY().aZ();
    }

    public static g_2<String> b(boolean flag) {
        String flagStr = flag ? NPStringFog.decode("") : NPStringFog.decode("");
        return new g_2<String>(NPStringFog.decode(""), NPStringFog.decode("").concat(flagStr), "").aZ();
    }

    public static g_2<String> a(boolean flag) {
        String flagStr = flag ? NPStringFog.decode("") : NPStringFog.decode("");
        return new g_2<String>(NPStringFog.decode(""), flagStr, "").aY().aZ();
    }


    /**
     * Key and tag are not checked. Only the value is validated, and a thrown
     * IllegalArgumentException means no object reaches the caller, even though b and c were
     * already assigned.
     */
    public g_2(String key, String tag, T value) {
		this.b = key;
		this.c = tag;

		// The literal defaults in the factories box to non-null objects; only t() through w(),
		// whose defaults come from c_2, pass values that are not fixed in this class.
		if (value == null) {
			throw new IllegalArgumentException(NPStringFog.decode(""));
		}
		this.d = value;
	}

    /**
     * A() through D() are unmarked Long entries with default 0L; E(), F(), G(), K() and P() differ
     * only in having e set.
     */
    public static g_2<Long> A() {
        return new g_2<Long>(NPStringFog.decode(""), NPStringFog.decode(""), 0L);
    }

    public static g_2<Long> B() {
        return new g_2<Long>(NPStringFog.decode(""), NPStringFog.decode(""), 0L);
    }

    public static g_2<Long> C() {
        return new g_2<Long>(NPStringFog.decode(""), NPStringFog.decode(""), 0L);
    }

    public static g_2<Long> D() {
        return new g_2<Long>(NPStringFog.decode(""), NPStringFog.decode(""), 0L);
    }

    public static g_2<Long> E() {
        return new g_2<Long>(NPStringFog.decode(""), NPStringFog.decode(""), 0L).aY();
    }

    public static g_2<Long> F() {
        return new g_2<Long>(NPStringFog.decode(""), NPStringFog.decode(""), 0L).aY();
    }

    public static g_2<Long> G() {
        return new g_2<Long>(NPStringFog.decode(""), NPStringFog.decode(""), 0L).aY();
    }

    /**
     * H(), I() and J() are Integer entries with default 0 and e set.
     */
    public static g_2<Integer> H() {
        return new g_2<Integer>(NPStringFog.decode(""), NPStringFog.decode(""), 0).aY();
    }

    public static g_2<Integer> I() {
        return new g_2<Integer>(NPStringFog.decode(""), NPStringFog.decode(""), 0).aY();
    }

    public static g_2<Integer> J() {
        return new g_2<Integer>(NPStringFog.decode(""), NPStringFog.decode(""), 0).aY();
    }

    public static g_2<Long> K() {
        return new g_2<Long>(NPStringFog.decode(""), NPStringFog.decode(""), 0L).aY();
    }


    /**
     * L() and M() are unmarked Boolean entries with default false.
     */
    public static g_2<Boolean> L() {
        return new g_2<Boolean>(NPStringFog.decode(""), NPStringFog.decode(""), false);
    }

    public static g_2<Boolean> M() {
        return new g_2<Boolean>(NPStringFog.decode(""), NPStringFog.decode(""), false);
    }

    /**
     * N() is the only Long factory here that sets both flags; O() and Q() do the same for String
     * entries.
     */
    public static g_2<Long> N() {
        return new g_2<Long>(NPStringFog.decode(""), NPStringFog.decode(""), 0L).aY().aZ();
    }

    public static g_2<String> O() {
        return new g_2<String>(NPStringFog.decode(""), NPStringFog.decode(""), "").aY().aZ();
    }

    public static g_2<Long> P() {
        return new g_2<Long>(NPStringFog.decode(""), NPStringFog.decode(""), 0L).aY();
	}

    public static g_2<String> Q() {
        return new g_2<String>(NPStringFog.decode(""), NPStringFog.decode(""), "").aY().aZ();
    }

    /**
     * R() and W() are String entries with only e set.
     */
    public static g_2<String> R() {
        return new g_2<String>(NPStringFog.decode(""), NPStringFog.decode(""), "").aY();
    }

    /**
     * Default -1 rather than 0, with e set; T(), U() and V() are Long entries with default -1L and
     * no flags.
     */
    public static g_2<Integer> S() {
        return new g_2<Integer>(NPStringFog.decode(""), NPStringFog.decode(""), -1).aY();
    }

    public static g_2<Long> T() {
        return new g_2<Long>(NPStringFog.decode(""), NPStringFog.decode(""), -1L);
    }

    public static g_2<Long> U() {
        return new g_2<Long>(NPStringFog.decode(""), NPStringFog.decode(""), -1L);
    }

    public static g_2<Long> V() {
        return new g_2<Long>(NPStringFog.decode(""), NPStringFog.decode(""), -1L);
    }

    public static g_2<String> W() {
        return new g_2<String>(NPStringFog.decode(""), NPStringFog.decode(""), "").aY();
    }

    /**
     * X(), aa(), ab(), ag(), aL() and aT() through aV() are unmarked String entries with default
     * "".
     */
    public static g_2<String> X() {
        return new g_2<String>(NPStringFog.decode(""), NPStringFog.decode(""), "");
    }

    /**
     * Y() is an unmarked Integer entry with default 0, and Z() an unmarked Boolean entry with
     * default false.
     */
    public static g_2<Integer> Y() {
        return new g_2<Integer>(NPStringFog.decode(""), NPStringFog.decode(""), 0);
	}

    public static g_2<Boolean> Z() {
        return new g_2<Boolean>(NPStringFog.decode(""), NPStringFog.decode(""), false);
    }

    /**
     * aA() and aB() default to -1 as Long and Integer respectively, with no flags.
     */
    public static g_2<Long> aA() {
        return new g_2<Long>(NPStringFog.decode(""), NPStringFog.decode(""), -1L);
    }

    public static g_2<Integer> aB() {
        return new g_2<Integer>(NPStringFog.decode(""), NPStringFog.decode(""), -1);
    }

    /**
     * aC(), aD(), aH(), aI(), aJ(), aW(), aX(), ah() and ai() are String entries with only f set.
     */
    public static g_2<String> aC() {
        return new g_2<String>(NPStringFog.decode(""), NPStringFog.decode(""), "").aZ();
    }

    public static g_2<String> aD() {
        return new g_2<String>(NPStringFog.decode(""), NPStringFog.decode(""), "").aZ();
    }

    public static g_2<Boolean> aE() {
        return new g_2<Boolean>(NPStringFog.decode(""), NPStringFog.decode(""), false);
    }
    public static g_2<Long> aF() {
        return new g_2<Long>(NPStringFog.decode(""), NPStringFog.decode(""), 0L);
    }

    public static g_2<Long> aG() {
        return new g_2<Long>(NPStringFog.decode(""), NPStringFog.decode(""), 0L);
    }

    public static g_2<String> aH() {
        return new g_2<String>(NPStringFog.decode(""), NPStringFog.decode(""), "").aZ();
    }

    public static g_2<String> aI() {
        return new g_2<String>(NPStringFog.decode(""), NPStringFog.decode(""), "").aZ();
    }

    public static g_2<String> aJ() {
        return new g_2<String>(NPStringFog.decode(""), NPStringFog.decode(""), "").aZ();
    }

    /**
     * Chaining aY().aZ() sets both flags on the same object.
     */
    public static g_2<String> aK() {
        return new g_2<String>(NPStringFog.decode(""), NPStringFog.decode(""), "").aY().aZ();
    }

    public static g_2<String> aL() {
        return new g_2<String>(NPStringFog.decode(""), NPStringFog.decode(""), "");
    }

    /**
     * aM(), aN() and aP() are Integer entries with default 0 and e set; aO() is the Long
     * counterpart.
     */
    public static g_2<Integer> aM() {
        return new g_2<Integer>(NPStringFog.decode(""), NPStringFog.decode(""), 0).aY();
    }

    public static g_2<Integer> aN() {
        return new g_2<Integer>(NPStringFog.decode(""), NPStringFog.decode(""), 0).aY();
    }

    public static g_2<Long> aO() {
        return new g_2<Long>(NPStringFog.decode(""), NPStringFog.decode(""), 0L).aY();
    }

    public static g_2<Integer> aP() {
        return new g_2<Integer>(NPStringFog.decode(""), NPStringFog.decode(""), 0).aY();
    }

    public static g_2<Long> aQ() {
        return new g_2<Long>(NPStringFog.decode(""), NPStringFog.decode(""), 0L);
    }

    public static g_2<Boolean> aR() {
        return new g_2<Boolean>(NPStringFog.decode(""), NPStringFog.decode(""), false);
    }

    public static g_2<Boolean> aS() {
        return new g_2<Boolean>(NPStringFog.decode(""), NPStringFog.decode(""), true);
    }
    public static g_2<String> aT() {
        return new g_2<String>(NPStringFog.decode(""), NPStringFog.decode(""), "");
    }

    public static g_2<String> aU() {
        return new g_2<String>(NPStringFog.decode(""), NPStringFog.decode(""), "");
    }

    public static g_2<String> aV() {
        return new g_2<String>(NPStringFog.decode(""), NPStringFog.decode(""), "");
	}

	public static g_2<String> aW() {
		return new g_2<String>(NPStringFog.decode(""), NPStringFog.decode(""), "").aZ();
	}

	public static g_2<String> aX() {
		return new g_2<String>(NPStringFog.decode(""), NPStringFog.decode(""), "").aZ();
	}

	/**
	 * Private, so code outside this class marks entries only through the static a(g_2). It returns
	 * this so it can close a constructor expression or chain into aZ().
	 */
	private g_2<T> aY() {
		this.e = true;
		return this;
	}

	/**
	 * Private counterpart for f, reached from outside through the static b(g_2).
	 */
	private g_2<T> aZ() {
		this.f = true;
		return this;
	}

    public static g_2<String> aa() {
        return new g_2<String>(NPStringFog.decode(""), NPStringFog.decode(""), "");
    }

    public static g_2<String> ab() {
        return new g_2<String>(NPStringFog.decode(""), NPStringFog.decode(""), "");
    }

    public static g_2<Boolean> ac() {
        return new g_2<Boolean>(NPStringFog.decode(""), NPStringFog.decode(""), true);
    }
    public static g_2<Long> ad() {
        return new g_2<Long>(NPStringFog.decode(""), NPStringFog.decode(""), 0L);
    }

    public static g_2<Long> ae() {
        return new g_2<Long>(NPStringFog.decode(""), NPStringFog.decode(""), 0L);
    }
    public static g_2<Long> af() {
        return new g_2<Long>(NPStringFog.decode(""), NPStringFog.decode(""), -1L);
    }
    public static g_2<String> ag() {
        return new g_2<String>(NPStringFog.decode(""), NPStringFog.decode(""), "");
    }

    public static g_2<String> ah() {
        return new g_2<String>(NPStringFog.decode(""), NPStringFog.decode(""), "").aZ();
    }

    public static g_2<String> ai() {
        return new g_2<String>(NPStringFog.decode(""), NPStringFog.decode(""), "").aZ();
    }

    public static g_2<Long> aj() {
        return new g_2<Long>(NPStringFog.decode(""), NPStringFog.decode(""), 0L);
    }

    /**
     * The only factory here with a positive literal default, 3600000L; no flag is set.
     */
    public static g_2<Long> ak() {
        return new g_2<Long>(NPStringFog.decode(""), NPStringFog.decode(""), 3600000L);
    }

    /**
     * Of the factories keyed by a, al() and am() set e, an() through aq() and at() through ax()
     * set nothing, and ay() sets f.
     */
    public static g_2<Integer> al() {
		return new g_2<Integer>(a, NPStringFog.decode(""), 0).aY();
	}

    public static g_2<String> am() {
        return new g_2<String>(a, NPStringFog.decode(""), "").aY();
    }

    public static g_2<Long> an() {
        return new g_2<Long>(a, NPStringFog.decode(""), 0L);
    }

    public static g_2<Long> ao() {
        return new g_2<Long>(a, NPStringFog.decode(""), 0L);
    }

    public static g_2<Long> ap() {
        return new g_2<Long>(a, NPStringFog.decode(""), 0L);
    }

    public static g_2<Boolean> aq() {
        return new g_2<Boolean>(a, NPStringFog.decode(""), true);
    }

    /**
     * ar() and as() use a decoded key instead of a; as() defaults to -1 with e set.
     */
    public static g_2<Boolean> ar() {
        return new g_2<Boolean>(NPStringFog.decode(""), NPStringFog.decode(""), false);
    }

    public static g_2<Integer> as() {
        return new g_2<Integer>(NPStringFog.decode(""), NPStringFog.decode(""), -1).aY();
    }

    public static g_2<String> at() {
        return new g_2<String>(a, NPStringFog.decode(""), "");
    }

    public static g_2<String> au() {
        return new g_2<String>(a, NPStringFog.decode(""), "");
    }

    public static g_2<String> av() {
        return new g_2<String>(a, NPStringFog.decode(""), "");
    }

    public static g_2<String> aw() {
        return new g_2<String>(a, NPStringFog.decode(""), "");
    }

    public static g_2<String> ax() {
        return new g_2<String>(a, NPStringFog.decode(""), "");
    }

    public static g_2<String> ay() {
        return new g_2<String>(a, NPStringFog.decode(""), "").aZ();
    }
    /**
     * Boolean entry with default false and e set.
     */
    public static g_2<Boolean> az() {
        return new g_2<Boolean>(NPStringFog.decode(""), NPStringFog.decode(""), false).aY();
    }
    /**
     * Among k() through s(), n(), r() and s() default to false and the rest to true; none sets a
     * flag.
     */
    public static g_2<Boolean> k() {
        return new g_2<Boolean>(NPStringFog.decode(""), NPStringFog.decode(""), true);
    }
    public static g_2<Boolean> l() {
        return new g_2<Boolean>(NPStringFog.decode(""), NPStringFog.decode(""), true);
    }
    public static g_2<Boolean> m() {
        return new g_2<Boolean>(NPStringFog.decode(""), NPStringFog.decode(""), true);
    }
    public static g_2<Boolean> n() {
        return new g_2<Boolean>(NPStringFog.decode(""), NPStringFog.decode(""), false);
    }
    public static g_2<Boolean> o() {
        return new g_2<Boolean>(NPStringFog.decode(""), NPStringFog.decode(""), true);
    }
    public static g_2<Boolean> p() {
        return new g_2<Boolean>(NPStringFog.decode(""), NPStringFog.decode(""), true);
    }
    public static g_2<Boolean> q() {
        return new g_2<Boolean>(NPStringFog.decode(""), NPStringFog.decode(""), true);
    }
    public static g_2<Boolean> r() {
        return new g_2<Boolean>(NPStringFog.decode(""), NPStringFog.decode(""), false);
    }
    public static g_2<Boolean> s() {
        return new g_2<Boolean>(NPStringFog.decode(""), NPStringFog.decode(""), false);
    }
    /**
     * t(), u(), v() and w() take their defaults from c_2.b, c_2.a, c_2.d and c_2.c respectively,
     * read each time the factory runs.
     */
    public static g_2<Long> t() {
        return new g_2<Long>(NPStringFog.decode(""), NPStringFog.decode(""), c_2.b);
    }
    public static g_2<Long> u() {
        return new g_2<Long>(NPStringFog.decode(""), NPStringFog.decode(""), c_2.a);
    }
    public static g_2<Long> v() {
        return new g_2<Long>(NPStringFog.decode(""), NPStringFog.decode(""), c_2.d);
    }
    public static g_2<Long> w() {
        return new g_2<Long>(NPStringFog.decode(""), NPStringFog.decode(""), c_2.c);
    }
    /**
     * x(), y() and z() are unmarked Long entries with default 0L.
     */
    public static g_2<Long> x() {
        return new g_2<Long>(NPStringFog.decode(""), NPStringFog.decode(""), 0L);
    }
    public static g_2<Long> y() {
        return new g_2<Long>(NPStringFog.decode(""), NPStringFog.decode(""), 0L);
    }
    public static g_2<Long> z() {
        return new g_2<Long>(NPStringFog.decode(""), NPStringFog.decode(""), 0L);
	}

	/**
	 * Has no members of its own and only scopes a_3.
	 */
	public static class a_2 {

		/**
		 * Marks entries through the public static a(g_2) and b(g_2) wrappers, so each result is
		 * the newly built entry with its flags changed in place.
		 */
		public static class a_3 {

            /**
             * b(a(x)) sets e and then f, giving a Long entry with both flags; the raw g_2 result
             * is returned as g_2<Long>.
             */
            public static g_2<Long> a() {
                return g_2.b(g_2.a(
                    new g_2<Long>(NPStringFog.decode(""), NPStringFog.decode(""), 0L)));
			}

            /**
             * Only e is set, since just a(g_2) is applied.
             */
            public static g_2<Long> b() {
                return g_2.a(new g_2<Long>(NPStringFog.decode(""), NPStringFog.decode(""), 0L));
            }

            /**
             * String entry marked with both flags through the same nested wrapper calls as a().
             */
            public static g_2<String> c() {
                return g_2.b(g_2.a(new g_2<String>(NPStringFog.decode(""), NPStringFog.decode(""), "")));
            }

            /**
             * String entry with only e set, like b() but with an empty String default.
             */
            public static g_2<String> d() {
                return g_2.a(new g_2<String>(NPStringFog.decode(""), NPStringFog.decode(""), ""));
            }

		}
	}

}
