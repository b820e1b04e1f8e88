/*
 * Immutable GraphQL input object carrying the parameters an OIDC provider may return to a
 * callback, such as an authorization code, tokens, error details and state. Each of its twelve
 * fields is optional and starts absent in the Builder. The Builder's setters either wrap a plain
 * string, null included, as a defined input, or take a ready Input. build() performs no checks, so
 * an object with nothing set is valid. The marshaller writes only the defined fields, and equals
 * and the memoized hashCode compare all twelve Input wrappers.
 */
package com.talmelin.core.apis.graphql.type;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.InputType;
import com.apollographql.apollo.api.internal.InputFieldMarshaller;
import com.apollographql.apollo.api.internal.InputFieldWriter;
import com.apollographql.apollo.api.internal.Utils;

import java.io.IOException;

public final class OidcCallbackParams implements InputType {
  /**
   * Each field is an Input wrapper rather than a String, so the marshaller can tell a field that
   * was never set from one set to null.
   */
  private final Input<String> access_token;

  private final Input<String> code;

  private final Input<String> error;

  private final Input<String> error_description;

  private final Input<String> error_uri;

  private final Input<String> expires_in;

  private final Input<String> id_token;

  private final Input<String> state;

  private final Input<String> scope;

  private final Input<String> token_type;

  private final Input<String> session_state;

  private final Input<String> response;

  /**
   * Cache for hashCode(). The volatile flag guards the cached value, and transient keeps both out
   * of serialized form.
   */
  private transient volatile int $hashCode;

  private transient volatile boolean $hashCodeMemoized;

  /**
   * Package-private, so code outside this package creates instances through Builder.build().
   * Arguments are stored unchecked, and each must be a non-null Input, since equals, hashCode and
   * the marshaller dereference every field.
   */
  OidcCallbackParams(Input<String> access_token, Input<String> code, Input<String> error,
      Input<String> error_description, Input<String> error_uri, Input<String> expires_in,
      Input<String> id_token, Input<String> state, Input<String> scope, Input<String> token_type,
      Input<String> session_state, Input<String> response) {
    this.access_token = access_token;
    this.code = code;
    this.error = error;
    this.error_description = error_description;
    this.error_uri = error_uri;
    this.expires_in = expires_in;
    this.id_token = id_token;
    this.state = state;
    this.scope = scope;
    this.token_type = token_type;
    this.session_state = session_state;
    this.response = response;
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Accessors return the wrapped value. It is null both for an absent field and for one explicitly
   * set to null, and the Input itself is not exposed.
   */
  public String access_token() {
    return this.access_token.value;
  }

  public String code() {
    return this.code.value;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // All twelve fields must match pairwise through Input.equals. The order of the chain only
    // decides how early a mismatch short-circuits.
    if (o instanceof OidcCallbackParams) {
      OidcCallbackParams that = (OidcCallbackParams) o;
      return this.access_token.equals(that.access_token)
       && this.code.equals(that.code)
       && this.error.equals(that.error)
       && this.error_description.equals(that.error_description)
       && this.error_uri.equals(that.error_uri)
       && this.expires_in.equals(that.expires_in)
       && this.id_token.equals(that.id_token)
       && this.state.equals(that.state)
       && this.scope.equals(that.scope)
       && this.token_type.equals(that.token_type)
       && this.session_state.equals(that.session_state)
       && this.response.equals(that.response);
    }
    return false;
  }

  public String error() {
    return this.error.value;
  }

  public String error_description() {
    return this.error_description.value;
  }

  public String error_uri() {
    return this.error_uri.value;
  }

  public String expires_in() {
    return this.expires_in.value;
  }

  @Override
  public int hashCode() {
    // Each step multiplies by 1000003 and XORs in the next field's hash, so field order changes
    // the result, and int overflow simply wraps. Worked start: h = 1 becomes 1000003 before
    // access_token's hash is XORed in. The result is written before the volatile flag, so any
    // thread that sees the flag set also reads the finished value.
    if (!$hashCodeMemoized) {
      int h = 1;
      h *= 1000003;
      h ^= access_token.hashCode();
      h *= 1000003;
      h ^= code.hashCode();
      h *= 1000003;
      h ^= error.hashCode();
      h *= 1000003;
      h ^= error_description.hashCode();
      h *= 1000003;
      h ^= error_uri.hashCode();
      h *= 1000003;
      h ^= expires_in.hashCode();
      h *= 1000003;
      h ^= id_token.hashCode();
      h *= 1000003;
      h ^= state.hashCode();
      h *= 1000003;
      h ^= scope.hashCode();
      h *= 1000003;
      h ^= token_type.hashCode();
      h *= 1000003;
      h ^= session_state.hashCode();
      h *= 1000003;
      h ^= response.hashCode();
      $hashCode = h;
      $hashCodeMemoized = true;
    }
    return $hashCode;
  }

  public String id_token() {
    return this.id_token.value;
  }

  @Override
  public InputFieldMarshaller marshaller() {
    return new InputFieldMarshaller() {
      @Override
      public void marshal(InputFieldWriter writer) throws IOException {
        // Fields are emitted in declaration order and only when defined. An absent field produces
        // no entry at all, while one set to null is passed to the writer with a null value.
        if (access_token.defined) {
          writer.writeString("access_token", access_token.value);
        }
        if (code.defined) {
          writer.writeString("code", code.value);
        }
        if (error.defined) {
          writer.writeString("error", error.value);
        }
        if (error_description.defined) {
          writer.writeString("error_description", error_description.value);
        }
        if (error_uri.defined) {
          writer.writeString("error_uri", error_uri.value);
        }
        if (expires_in.defined) {
          writer.writeString("expires_in", expires_in.value);
        }
        if (id_token.defined) {
          writer.writeString("id_token", id_token.value);
        }
        if (state.defined) {
          writer.writeString("state", state.value);
        }
        if (scope.defined) {
          writer.writeString("scope", scope.value);
        }
        if (token_type.defined) {
          writer.writeString("token_type", token_type.value);
        }
        if (session_state.defined) {
          writer.writeString("session_state", session_state.value);
        }
        if (response.defined) {
          writer.writeString("response", response.value);
        }
      }
    };
  }

  public String response() {
    return this.response.value;
  }

  public String scope() {
    return this.scope.value;
  }

  public String session_state() {
    return this.session_state.value;
  }

  public String state() {
    return this.state.value;
  }

  public String token_type() {
    return this.token_type.value;
  }

  public static final class Builder {
    /**
     * Every field starts absent, so a property never touched on the builder is left out of the
     * marshalled input.
     */
    private Input<String> access_token = Input.absent();

    private Input<String> code = Input.absent();

    private Input<String> error = Input.absent();

    private Input<String> error_description = Input.absent();

    private Input<String> error_uri = Input.absent();

    private Input<String> expires_in = Input.absent();

    private Input<String> id_token = Input.absent();

    private Input<String> state = Input.absent();

    private Input<String> scope = Input.absent();

    private Input<String> token_type = Input.absent();

    private Input<String> session_state = Input.absent();

    private Input<String> response = Input.absent();

    Builder() {
    }

    /**
     * The plain setters use Input.fromNullable, which marks the field defined even for null. For
     * example, access_token(null) makes the marshaller write access_token as null rather than omit
     * it.
     */
    public Builder access_token(String access_token) {
      this.access_token = Input.fromNullable(access_token);
      return this;
    }

    /**
     * The Input setters accept a prebuilt wrapper, such as Input.absent() to undo an earlier set.
     * They reject a null wrapper by throwing NullPointerException.
     */
    public Builder access_tokenInput(Input<String> access_token) {
      this.access_token = Utils.checkNotNull(access_token, "access_token == null");
      return this;
    }

    /**
     * No field is required, so build() never fails. The builder's current Input objects are handed
     * over directly, and later setter calls only reassign the builder's own references, leaving
     * built instances unchanged.
     */
    public OidcCallbackParams build() {
      return new OidcCallbackParams(access_token, code, error, error_description, error_uri, expires_in, id_token, state, scope, token_type, session_state, response);
    }

    public Builder code(String code) {
      this.code = Input.fromNullable(code);
      return this;
    }

    public Builder codeInput(Input<String> code) {
      this.code = Utils.checkNotNull(code, "code == null");
      return this;
    }

    public Builder error(String error) {
      this.error = Input.fromNullable(error);
      return this;
    }

    public Builder errorInput(Input<String> error) {
      this.error = Utils.checkNotNull(error, "error == null");
      return this;
    }

    public Builder error_description(String error_description) {
      this.error_description = Input.fromNullable(error_description);
      return this;
    }

    public Builder error_descriptionInput(Input<String> error_description) {
      this.error_description = Utils.checkNotNull(error_description, "error_description == null");
      return this;
    }

    public Builder error_uri(String error_uri) {
      this.error_uri = Input.fromNullable(error_uri);
      return this;
    }

    public Builder error_uriInput(Input<String> error_uri) {
      this.error_uri = Utils.checkNotNull(error_uri, "error_uri == null");
      return this;
    }

    public Builder expires_in(String expires_in) {
      this.expires_in = Input.fromNullable(expires_in);
      return this;
    }

    public Builder expires_inInput(Input<String> expires_in) {
      this.expires_in = Utils.checkNotNull(expires_in, "expires_in == null");
      return this;
    }

    public Builder id_token(String id_token) {
      this.id_token = Input.fromNullable(id_token);
      return this;
    }

    public Builder id_tokenInput(Input<String> id_token) {
      this.id_token = Utils.checkNotNull(id_token, "id_token == null");
      return this;
    }

    /**
     * response and the remaining setter pairs follow the same rule: the plain form defines the
     * field even for null, and the Input form takes a wrapper as given.
     */
    public Builder response(String response) {
      this.response = Input.fromNullable(response);
      return this;
    }

    public Builder responseInput(Input<String> response) {
      this.response = Utils.checkNotNull(response, "response == null");
      return this;
    }

    public Builder scope(String scope) {
      this.scope = Input.fromNullable(scope);
      return this;
    }

    public Builder scopeInput(Input<String> scope) {
      this.scope = Utils.checkNotNull(scope, "scope == null");
      return this;
    }

    public Builder session_state(String session_state) {
      this.session_state = Input.fromNullable(session_state);
      return this;
    }

    public Builder session_stateInput(Input<String> session_state) {
      this.session_state = Utils.checkNotNull(session_state, "session_state == null");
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

    public Builder token_type(String token_type) {
      this.token_type = Input.fromNullable(token_type);
      return this;
    }

    /**
     * Like every setter here, it returns this, so calls can be chained before build().
     */
    public Builder token_typeInput(Input<String> token_type) {
      this.token_type = Utils.checkNotNull(token_type, "token_type == null");
      return this;
    }
  }
}
