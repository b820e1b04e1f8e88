/*
 * Describes one GraphQL query that asks the server for an OIDC authorization URL and code
 * verifier, given a distribution channel id and a redirect URI, and maps the reply into immutable
 * objects. A caller creates it through the constructor or the Builder, and both store the two
 * arguments in a Variables instance. When a request is sent, composeRequestBody hands this object
 * to OperationRequestBodyComposer, which reads the document, operation id and variable marshaller
 * from it. On the way back, every parse overload ends in SimpleOperationResponseParser, which runs
 * Data.Mapper and then OidcAuthorizationUrl.Mapper, each reading fields through its own
 * $responseFields descriptors. The same descriptors drive the marshallers that write Data and
 * OidcAuthorizationUrl back out.
 */
package com.talmelin.core.apis.graphql;

import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
import com.apollographql.apollo.api.Query;
import com.apollographql.apollo.api.Response;
import com.apollographql.apollo.api.ResponseField;
import com.apollographql.apollo.api.ScalarTypeAdapters;
import com.apollographql.apollo.api.internal.InputFieldMarshaller;
import com.apollographql.apollo.api.internal.InputFieldWriter;
import com.apollographql.apollo.api.internal.OperationRequestBodyComposer;
import com.apollographql.apollo.api.internal.QueryDocumentMinifier;
import com.apollographql.apollo.api.internal.ResponseFieldMapper;
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller;
import com.apollographql.apollo.api.internal.ResponseReader;
import com.apollographql.apollo.api.internal.ResponseWriter;
import com.apollographql.apollo.api.internal.SimpleOperationResponseParser;
import com.apollographql.apollo.api.internal.UnmodifiableMapBuilder;
import com.apollographql.apollo.api.internal.Utils;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import okio.Buffer;
import okio.BufferedSource;
import okio.ByteString;

public final class OidcAuthorizationUrlQuery implements Query<OidcAuthorizationUrlQuery.Data, OidcAuthorizationUrlQuery.Data, OidcAuthorizationUrlQuery
        .Variables> {
    /**
     * Reported through operationId(), so the request composer gets the same identifier from every
     * instance of this query.
     */
    public static final String OPERATION_ID = "bef08067df58f3691cfa950a242b2c24fb43abe6fd42574d9369f747260b938d";

    /**
     * Minified once when the class loads, so each request sends the same compact text. The two
     * variable names declared here must match the names written by Variables.marshaller and
     * referenced in Data.$responseFields, or the arguments will not bind.
     */
    public static final String QUERY_DOCUMENT = QueryDocumentMinifier.minify(
            "query oidcAuthorizationUrl($distributionChannelId: String!, $redirectUri: String!) {\n"
                    + "  oidcAuthorizationUrl(distributionChannelId: $distributionChannelId, redirectUri: $redirectUri) {\n"
                    + "    __typename\n"
                    + "    authorizationUrl\n"
                    + "    codeVerifier\n"
                    + "  }\n"
                    + "}"
    );

    /**
     * Held as one shared constant, so name() returns the same instance each time; the string
     * matches the operation name inside QUERY_DOCUMENT.
     */
    public static final OperationName OPERATION_NAME = new OperationName() {
        @Override
        public String name() {
            return "oidcAuthorizationUrl";
        }
    };

    /**
     * Set once in the constructor and returned unchanged by variables(), so the request composer
     * and the response reader see the same argument values.
     */
    private final OidcAuthorizationUrlQuery.Variables variables;

    /**
     * Both arguments are checked before Variables is built, so neither direct construction nor the
     * Builder can produce a query with a null required variable.
     */
    public OidcAuthorizationUrlQuery(String distributionChannelId, String redirectUri) {
        Utils.checkNotNull(distributionChannelId, "distributionChannelId == null");
        Utils.checkNotNull(redirectUri, "redirectUri == null");
        variables = new OidcAuthorizationUrlQuery.Variables(distributionChannelId, redirectUri);
    }

    @Override
    public String operationId() {
        return OPERATION_ID;
    }

    @Override
    public String queryDocument() {
        return QUERY_DOCUMENT;
    }

    @Override
    public OidcAuthorizationUrlQuery.Data wrapData(OidcAuthorizationUrlQuery.Data data) {
        return data;
    }

    @Override
    public OidcAuthorizationUrlQuery.Variables variables() {
        return variables;
    }

    @Override
    public ResponseFieldMapper<Data> responseFieldMapper() {
        return new Data.Mapper();
    }

    @Override
    public Response<OidcAuthorizationUrlQuery.Data> parse(BufferedSource source,
                                                          ScalarTypeAdapters scalarTypeAdapters) throws
            IOException {
        // The other three parse overloads all end here; the parser reads the response envelope and
        // applies responseFieldMapper() to the data it contains.
        return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters);
    }

    @Override
    public Response<OidcAuthorizationUrlQuery.Data> parse(BufferedSource source)
            throws IOException {
        // Passes the default adapters, which are enough because every field this query reads is a
        // plain String.
        return parse(source, ScalarTypeAdapters.DEFAULT);
    }

    @Override
    public Response<OidcAuthorizationUrlQuery.Data> parse(ByteString byteString) throws
            IOException {
        return parse(byteString, ScalarTypeAdapters.DEFAULT);
    }

    @Override
    public Response<OidcAuthorizationUrlQuery.Data> parse(ByteString byteString,
                                                          ScalarTypeAdapters
                                                                  scalarTypeAdapters) throws IOException {
        // The bytes are copied into an okio Buffer because the parser overload this delegates to
        // takes a BufferedSource.
        final Buffer buffer = new Buffer().write(byteString);
        return parse(buffer, scalarTypeAdapters);
    }

    @Override
    public ByteString composeRequestBody(boolean autoPersistQueries,
                                         boolean withQueryDocument,
                                         ScalarTypeAdapters scalarTypeAdapters) {

        // Both flags are passed through unchanged; together they decide whether the body carries
        // the operation id, the full document, or both.
        return OperationRequestBodyComposer.compose(
                this,
                autoPersistQueries,
                withQueryDocument,
                scalarTypeAdapters
        );
    }

    @Override
    public ByteString composeRequestBody(ScalarTypeAdapters scalarTypeAdapters) {
        // Uses fixed defaults: persisted-query mode off and the full QUERY_DOCUMENT included in
        // the body.
        return OperationRequestBodyComposer.compose(
                this,
                false,
                true,
                scalarTypeAdapters
        );
    }

    @Override
    public ByteString composeRequestBody() {
        // Same defaults as the overload above, with the default scalar adapters added.
        return OperationRequestBodyComposer.compose(
                this,
                false,
                true,
                ScalarTypeAdapters.DEFAULT
        );
    }

    @Override
    public OperationName name() {
        return OPERATION_NAME;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * The setters accept null without complaint; the null checks run only in build(), so a missing
     * setter call shows up there and not earlier.
     */
    public static final class Builder {
        private String distributionChannelId;

        private String redirectUri;

        Builder() {
        }

        public Builder distributionChannelId(String distributionChannelId) {
            this.distributionChannelId = distributionChannelId;
            return this;
        }

        public Builder redirectUri(String redirectUri) {
            this.redirectUri = redirectUri;
            return this;
        }

        public OidcAuthorizationUrlQuery build() {
            // These checks repeat the ones in the constructor; either one alone keeps a null away
            // from Variables.
            Utils.checkNotNull(distributionChannelId, "distributionChannelId == null");
            Utils.checkNotNull(redirectUri, "redirectUri == null");
            return new OidcAuthorizationUrlQuery(distributionChannelId, redirectUri);
        }
    }

    public static final class Variables extends Operation.Variables {
        private final String distributionChannelId;

        private final String redirectUri;

        /**
         * Filled in the constructor in the same order that the marshaller writes the two fields.
         */
        private final transient Map<String, Object> valueMap = new LinkedHashMap<>();

        Variables(String distributionChannelId, String redirectUri) {
            this.distributionChannelId = distributionChannelId;
            this.redirectUri = redirectUri;
            this.valueMap.put("distributionChannelId", distributionChannelId);
            this.valueMap.put("redirectUri", redirectUri);
        }

        public String distributionChannelId() {
            return distributionChannelId;
        }

        public String redirectUri() {
            return redirectUri;
        }

        @Override
        public Map<String, Object> valueMap() {
            // Returns a read-only view, so callers cannot add or replace variables through the map
            // they receive.
            return Collections.unmodifiableMap(valueMap);
        }

        @Override
        public InputFieldMarshaller marshaller() {
            return new InputFieldMarshaller() {
                @Override
                public void marshal(InputFieldWriter writer) throws IOException {
                    // The names written here must match the $-variables declared in
                    // QUERY_DOCUMENT. The values go out as they are, after the query constructor
                    // has already checked them for null.
                    writer.writeString("distributionChannelId", Variables.this.distributionChannelId);
                    writer.writeString("redirectUri", Variables.this.redirectUri);
                }
            };
        }
    }

    public static class Data implements Operation.Data {
        /**
         * Holds the single descriptor for the top-level field. Its argument map binds each
         * argument to a Variable by name, and the true flag marks the object as optional, which is
         * why oidcAuthorizationUrl may be null.
         */
        static final ResponseField[] $responseFields = {
                ResponseField.forObject("oidcAuthorizationUrl", "oidcAuthorizationUrl",
                        new UnmodifiableMapBuilder<String, Object>(2)
                                .put("distributionChannelId", new UnmodifiableMapBuilder<String, Object>(2)
                                        .put("kind", "Variable")
                                        .put("variableName", "distributionChannelId")
                                        .build())
                                .put("redirectUri", new UnmodifiableMapBuilder<String, Object>(2)
                                        .put("kind", "Variable")
                                        .put("variableName", "redirectUri")
                                        .build())
                                .build(), true, Collections.<ResponseField.Condition>emptyList())
        };

        /**
         * Null when the reply carries no object for this field.
         */
        final OidcAuthorizationUrlQuery.OidcAuthorizationUrl oidcAuthorizationUrl;

        /**
         * These are lazily filled caches. They are volatile so that a value one thread writes is
         * visible to other threads, and two threads that race may both compute the same result.
         */
        private transient volatile String $toString;

        private transient volatile int $hashCode;

        private transient volatile boolean $hashCodeMemoized;

        public Data(OidcAuthorizationUrlQuery.OidcAuthorizationUrl oidcAuthorizationUrl) {
            this.oidcAuthorizationUrl = oidcAuthorizationUrl;
        }

        public OidcAuthorizationUrlQuery.OidcAuthorizationUrl oidcAuthorizationUrl() {
            return this.oidcAuthorizationUrl;
        }

        @Override
        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    // A null child is written as a null object, so marshaller() is never called on
                    // a missing value.
                    writer.writeObject($responseFields[0],
                            Data.this.oidcAuthorizationUrl != null ? Data.this.oidcAuthorizationUrl.marshaller() : null);
                }
            };
        }

        @Override
        public String toString() {
            if ($toString == null) {
                $toString = "Data{"
                        + "oidcAuthorizationUrl=" + oidcAuthorizationUrl
                        + "}";
            }
            return $toString;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof OidcAuthorizationUrlQuery.Data) {
                OidcAuthorizationUrlQuery.Data that = (OidcAuthorizationUrlQuery.Data) o;
                // The null check mirrors the optional field, so two Data objects that both lack a
                // child count as equal.
                return ((this.oidcAuthorizationUrl == null) ? (that.oidcAuthorizationUrl == null)
                        : this.oidcAuthorizationUrl.equals(that.oidcAuthorizationUrl));
            }
            return false;
        }

        @Override
        public int hashCode() {
            if (!$hashCodeMemoized) {
                // The hash starts from 1 times 1000003, so a null child gives 1000003; otherwise
                // the child's hash is XORed into that value.
                int h = 1;
                h *= 1000003;
                h ^= (oidcAuthorizationUrl == null) ? 0 : oidcAuthorizationUrl.hashCode();
                // The hash is stored before the flag is set, so any thread that reads the volatile
                // flag as true also sees the stored hash.
                $hashCode = h;
                $hashCodeMemoized = true;
            }
            return $hashCode;
        }

        public static final class Mapper implements ResponseFieldMapper<OidcAuthorizationUrlQuery.Data> {
            /**
             * Created once per Data.Mapper and reused for every read that mapper performs.
             */
            final OidcAuthorizationUrlQuery.OidcAuthorizationUrl.Mapper oidcAuthorizationUrlFieldMapper = new OidcAuthorizationUrlQuery.OidcAuthorizationUrl.Mapper();

            @Override
            public OidcAuthorizationUrlQuery.Data map(ResponseReader reader) {
                // The nested mapping runs inside readObject, so the child's three strings are read
                // from the child object and not from the top level.
                final OidcAuthorizationUrlQuery.OidcAuthorizationUrl oidcAuthorizationUrl = reader.readObject($responseFields[0], new ResponseReader.ObjectReader<OidcAuthorizationUrlQuery.OidcAuthorizationUrl>() {
                    @Override
                    public OidcAuthorizationUrlQuery.OidcAuthorizationUrl read(ResponseReader reader) {
                        return oidcAuthorizationUrlFieldMapper.map(reader);
                    }
                });
                return new OidcAuthorizationUrlQuery.Data(oidcAuthorizationUrl);
            }
        }
    }

    public static class OidcAuthorizationUrl {
        /**
         * The order matters, because the marshaller and the Mapper index this array at 0, 1 and 2,
         * so any reordering must be mirrored in both. The false flag marks each of these fields as
         * required.
         */
        static final ResponseField[] $responseFields = {
                ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("authorizationUrl", "authorizationUrl", null, false, Collections.<ResponseField.Condition>emptyList()),
                ResponseField.forString("codeVerifier", "codeVerifier", null, false, Collections.<ResponseField.Condition>emptyList())
        };

        final String __typename;

        final String authorizationUrl;

        final String codeVerifier;

        private transient volatile String $toString;

        private transient volatile int $hashCode;

        private transient volatile boolean $hashCodeMemoized;

        /**
         * All three values are required. These checks are what let equals and hashCode below call
         * methods on the fields without testing for null.
         */
        public OidcAuthorizationUrl(String __typename,
                                    String authorizationUrl,
                                    String codeVerifier) {
            this.__typename = Utils.checkNotNull(__typename, "__typename == null");
            this.authorizationUrl = Utils.checkNotNull(authorizationUrl, "authorizationUrl == null");
            this.codeVerifier = Utils.checkNotNull(codeVerifier, "codeVerifier == null");
        }

        public String __typename() {
            return this.__typename;
        }

        public String authorizationUrl() {
            return this.authorizationUrl;
        }

        public String codeVerifier() {
            return this.codeVerifier;
        }

        public ResponseFieldMarshaller marshaller() {
            return new ResponseFieldMarshaller() {
                @Override
                public void marshal(ResponseWriter writer) {
                    writer.writeString($responseFields[0], OidcAuthorizationUrl.this.__typename);
                    writer.writeString($responseFields[1], OidcAuthorizationUrl.this.authorizationUrl);
                    writer.writeString($responseFields[2], OidcAuthorizationUrl.this.codeVerifier);
                }
            };
        }

        @Override
        public String toString() {
            // The string is built once and then reused; it includes all three values, codeVerifier
            // among them.
            if ($toString == null) {
                $toString = "OidcAuthorizationUrl{"
                        + "__typename=" + __typename + ", "
                        + "authorizationUrl=" + authorizationUrl + ", "
                        + "codeVerifier=" + codeVerifier
                        + "}";
            }
            return $toString;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof OidcAuthorizationUrlQuery.OidcAuthorizationUrl) {
                OidcAuthorizationUrlQuery.OidcAuthorizationUrl that = (OidcAuthorizationUrlQuery.OidcAuthorizationUrl) o;
                // No null guards are needed here, because the constructor rejects null in all
                // three fields.
                return this.__typename.equals(that.__typename)
                        && this.authorizationUrl.equals(that.authorizationUrl)
                        && this.codeVerifier.equals(that.codeVerifier);
            }
            return false;
        }

        @Override
        public int hashCode() {
            if (!$hashCodeMemoized) {
                // Each field is folded in by multiplying by 1000003 and then XORing in that
                // field's hash, so the order of the fields changes the result, and any overflow
                // simply wraps within int.
                int h = 1;
                h *= 1000003;
                h ^= __typename.hashCode();
                h *= 1000003;
                h ^= authorizationUrl.hashCode();
                h *= 1000003;
                h ^= codeVerifier.hashCode();
                // As in Data, the hash is stored before the flag is set, so a reader that sees the
                // flag also sees the matching hash.
                $hashCode = h;
                $hashCodeMemoized = true;
            }
            return $hashCode;
        }

        public static final class Mapper implements ResponseFieldMapper<OidcAuthorizationUrlQuery.OidcAuthorizationUrl> {
            @Override
            public OidcAuthorizationUrlQuery.OidcAuthorizationUrl map(ResponseReader reader) {
                // A missing or null value read here reaches the constructor below, which rejects
                // it, so a reply that lacks any of the three strings fails to map.
                final String __typename = reader.readString($responseFields[0]);
                final String authorizationUrl = reader.readString($responseFields[1]);
                final String codeVerifier = reader.readString($responseFields[2]);
                return new OidcAuthorizationUrlQuery.OidcAuthorizationUrl(__typename, authorizationUrl, codeVerifier);
            }
        }
    }
}
