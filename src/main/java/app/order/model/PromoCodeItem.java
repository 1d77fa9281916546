/*
 * Immutable value holding a promo code with its amount, optional currency, expiry and type. It has
 * field-based equals, hashCode and toString and no parcelling.
 */
package app.order.model;

import kotlin.jvm.internal.Intrinsics;

public final class PromoCodeItem {
    public final String code;

    public final float value;

    public final String currency;

    public final long expiresAt;

    public final int type;

    public PromoCodeItem(final String code, final float value, final String currency, final long expiresAt, final int type) {
        // code must be non-null, and this check throws otherwise. currency is left unchecked and
        // may be null.
        Intrinsics.checkNotNullParameter(code, "code");
        this.code = code;
        this.value = value;
        this.currency = currency;
        this.expiresAt = expiresAt;
        this.type = type;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof PromoCodeItem)) {
            return false;
        }
        final PromoCodeItem that = (PromoCodeItem) other;
        if (!Intrinsics.areEqual(this.code, that.code)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.value, (Float) that.value)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.currency, that.currency)) {
            return false;
        }
        if (this.expiresAt != that.expiresAt) {
            return false;
        }
        if (this.type != that.type) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // The hash starts at 0 and takes 31 * result plus each field's hash in turn. code is
        // hashed directly because it cannot be null; a null currency adds 0; expiresAt is folded
        // by XOR of its 32-bit halves.
        result = 31 * result + this.code.hashCode();
        result = 31 * result + Float.hashCode(this.value);
        result = 31 * result + (this.currency == null ? 0 : this.currency.hashCode());
        result = 31 * result + ((int) this.expiresAt ^ ((int) (this.expiresAt >>> 32)));
        result = 31 * result + this.type;
        return result;
    }

    @Override
    public String toString() {
        return "PromoCodeItem(" + "code=" + this.code + ", " + "value=" + this.value + ", " + "currency=" + this.currency + ", " + "expiresAt=" + this.expiresAt + ", " + "type=" + this.type + ')';
    }
}
