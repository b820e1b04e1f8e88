/*
 * Immutable GraphQL input object with a required code_verifier and optional state and nonce
 * strings. Callers fill a Builder, whose build() rejects a missing code_verifier, and the
 * marshaller writes the fields into a request, skipping state or nonce when they were never set.
 * equals and a lazily memoized hashCode cover all three fields.
 */
package com.talmelin.core.apis.graphql.type;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.InputType;
import com.apollographql.apollo.api.internal.InputFieldMarshaller;
import com.apollographql.apollo.api.internal.InputFieldWriter;
import com.apollographql.apollo.api.internal.Utils;

import java.io.IOException;

public final class OidcCallbackChecks implements InputType {
  private final String code_verifier;

  private final Input<String> state;

  private final Input<String> nonce;

  private transient volatile int $hashCode;

  private transient volatile boolean $hashCodeMemoized;

  OidcCallbackChecks(String code_verifier, Input<String> state, Input<String> nonce) {
    this.code_verifier = code_verifier;
    this.state = state;
    this.nonce = nonce;
  }

  public static Builder builder() {
    return new Builder();
  }

  public String code_verifier() {
    return this.code_verifier;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof OidcCallbackChecks) {
      OidcCallbackChecks that = (OidcCallbackChecks) o;
      return this.code_verifier.equals(that.code_verifier)
       && this.state.equals(that.state)
       && this.nonce.equals(that.nonce);
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The hash is stored before the volatile flag is set, so a thread that sees the flag also sees
    // the value; racing first calls just compute the same value twice. The trace starts with h = 1
    // * 1000003 = 1000003, and then code_verifier's hash is XORed in.
    if (!$hashCodeMemoized) {
      int h = 1;
      h *= 1000003;
      h ^= code_verifier.hashCode();
      h *= 1000003;
      h ^= state.hashCode();
      h *= 1000003;
      h ^= nonce.hashCode();
      $hashCode = h;
      $hashCodeMemoized = true;
    }
    return $hashCode;
  }

  @Override
  public InputFieldMarshaller marshaller() {
    return new InputFieldMarshaller() {
      @Override
      public void marshal(InputFieldWriter writer) throws IOException {
        // state and nonce are written only when defined, so an unset one is omitted, while one set
        // to null reaches the writer as null.
        writer.writeString("code_verifier", code_verifier);
        if (state.defined) {
          writer.writeString("state", state.value);
        }
        if (nonce.defined) {
          writer.writeString("nonce", nonce.value);
        }
      }
    };
  }

  public String nonce() {
    return this.nonce.value;
  }

  public String state() {
    return this.state.value;
  }

  public static final class Builder {
    private String code_verifier;

    private Input<String> state = Input.absent();

    private Input<String> nonce = Input.absent();

    Builder() {
    }

    public OidcCallbackChecks build() {
      // Throws NullPointerException when code_verifier, the one required field, was never set.
      Utils.checkNotNull(code_verifier, "code_verifier == null");
      return new OidcCallbackChecks(code_verifier, state, nonce);
    }

    public Builder code_verifier(String code_verifier) {
      this.code_verifier = code_verifier;
      return this;
    }

    /**
     * Even nonce(null) defines the field, so null is sent; nonceInput(Input.absent()) leaves the
     * field out instead.
     */
    public Builder nonce(String nonce) {
      this.nonce = Input.fromNullable(nonce);
      return this;
    }

    public Builder nonceInput(Input<String> nonce) {
      this.nonce = Utils.checkNotNull(nonce, "nonce == null");
      return this;
    }

    public Builder state(String state) {
      this.state = Input.fromNullable(state);
      return this;
    }

    public Builder stateInput(Input<String> state) {
      this.state = Utils.checkNotNull(state, "state == null");
      return this;
    }
  }
}
