/*
 * Builds, sends and reads back the connectWithOidc GraphQL mutation for the Apollo client library.
 * Callers fill a Builder, or call the constructor, with a distribution channel id, redirect URI,
 * callback params, callback checks and an optional client mutation id. These become a Variables
 * object, whose marshaller writes them into the body that composeRequestBody builds alongside
 * QUERY_DOCUMENT. On the way back, parse hands the response to Apollo's parser, which uses
 * responseFieldMapper: Data.Mapper reads the connectWithOidc object, ConnectWithOidc.Mapper reads
 * its tokens and list of user errors, and UserError.Mapper reads each error. Each response class
 * keeps a $responseFields array whose index order its Mapper and its marshaller both rely on, and
 * caches toString and hashCode after their first call.
 */
package com.talmelin.core.apis.graphql;

import com.apollographql.apollo.api.Input;
import com.apollographql.apollo.api.Mutation;
import com.apollographql.apollo.api.Operation;
import com.apollographql.apollo.api.OperationName;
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
import com.talmelin.core.apis.graphql.type.LoginErrorCode;
import com.talmelin.core.apis.graphql.type.OidcCallbackChecks;
import com.talmelin.core.apis.graphql.type.OidcCallbackParams;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okio.Buffer;
import okio.BufferedSource;
import okio.ByteString;

/**
 * Implements Apollo's Mutation with Data as both the raw and the wrapped result type, which is why
 * wrapData can return its argument unchanged.
 */
public final class ConnectWithOidcMutation implements Mutation<ConnectWithOidcMutation.Data, ConnectWithOidcMutation.Data, ConnectWithOidcMutation.Variables> {
  /**
   * Opaque identifier returned by operationId; the request composer sends it as the
   * persisted-query key when autoPersistQueries is true.
   */
  public static final String OPERATION_ID = "b88843d698627db134cb0cf5470cf42a1cb2f72a0e599a50ec468e9f3463c6bc";
  
  /**
   * Query text sent when withQueryDocument is true; minify shrinks its whitespace. The $-variable
   * names here must match the keys that Variables puts in valueMap and writes in its marshaller,
   * and the selected fields must match the ConnectWithOidc and UserError $responseFields arrays.
   */
  public static final String QUERY_DOCUMENT = QueryDocumentMinifier.minify("mutation connectWithOidc($clientMutationId: String, $distributionChannelId: String!, $redirectUri: String!, $callbackParams: OidcCallbackParams!, $callbackChecks: OidcCallbackChecks!) {\n  connectWithOidc(input: {clientMutationId: $clientMutationId, distributionChannelId: $distributionChannelId, redirectUri: $redirectUri, callbackParams: $callbackParams, callbackChecks: $callbackChecks}) {\n    __typename\n    clientMutationId\n    accessToken\n    refreshToken\n    userErrors {\n      __typename\n      code\n      message\n      path\n    }\n  }\n}");
  
  /**
   * Name that the request composer writes as the operation name, and that name() returns.
   */
  public static final OperationName OPERATION_NAME = new OperationName() {
      public String name() {
        return "connectWithOidc";
      }
    };
  
  /**
   * Final, so the inputs checked in the constructor stay fixed for the life of the mutation.
   */
  private final ConnectWithOidcMutation.Variables variables;
  
  /**
   * Rejects any null argument before building Variables. clientMutationId may be Input.absent(),
   * but the Input wrapper itself must not be null. Callers that go through the Builder get the
   * required-field checks twice, once in build() and once here.
   */
  public ConnectWithOidcMutation(Input<String> clientMutationId, String distributionChannelId, String redirectUri, OidcCallbackParams callbackParams, OidcCallbackChecks callbackChecks) {
    Utils.checkNotNull(clientMutationId, "clientMutationId == null");
    Utils.checkNotNull(distributionChannelId, "distributionChannelId == null");
    Utils.checkNotNull(redirectUri, "redirectUri == null");
    Utils.checkNotNull(callbackParams, "callbackParams == null");
    Utils.checkNotNull(callbackChecks, "callbackChecks == null");
    this.variables = new ConnectWithOidcMutation.Variables(clientMutationId, distributionChannelId, redirectUri, callbackParams, callbackChecks);
  }
  
  public String operationId() {
    return OPERATION_ID;
  }
  
  public String queryDocument() {
    return QUERY_DOCUMENT;
  }
  
  public ConnectWithOidcMutation.Variables variables() {
    return this.variables;
  }
  
  /**
   * Returns a new Data.Mapper on each call, and each Mapper creates its own nested mappers, so no
   * mapper state is shared between parses.
   */
  public ResponseFieldMapper<ConnectWithOidcMutation.Data> responseFieldMapper() {
    return new Data.Mapper();
  }
  
  /**
   * Data is already the type callers receive, so no wrapping is needed.
   */
  public ConnectWithOidcMutation.Data wrapData(ConnectWithOidcMutation.Data data) {
    return data;
  }
  
  /**
   * Defaults to no persisted-query extension, the full QUERY_DOCUMENT in the body, and the default
   * scalar adapters.
   */
  public ByteString composeRequestBody() {
    return OperationRequestBodyComposer.compose(this, false, true, ScalarTypeAdapters.DEFAULT);
  }
  
  public ByteString composeRequestBody(ScalarTypeAdapters scalarTypeAdapters) {
    return OperationRequestBodyComposer.compose(this, false, true, scalarTypeAdapters);
  }
  
  /**
   * autoPersistQueries adds the persisted-query extension keyed by OPERATION_ID; withQueryDocument
   * set to false leaves out the query text.
   */
  public ByteString composeRequestBody(boolean autoPersistQueries, boolean withQueryDocument, ScalarTypeAdapters scalarTypeAdapters) {
    return OperationRequestBodyComposer.compose(this, autoPersistQueries, withQueryDocument, scalarTypeAdapters);
  }
  
  /**
   * Both convenience overloads use ScalarTypeAdapters.DEFAULT. The ByteString path and the source
   * path both end in SimpleOperationResponseParser, which reads the body through
   * responseFieldMapper.
   */
  public Response<ConnectWithOidcMutation.Data> parse(BufferedSource source) throws IOException {
    return parse(source, ScalarTypeAdapters.DEFAULT);
  }
  
  public Response<ConnectWithOidcMutation.Data> parse(ByteString byteString) throws IOException {
    return parse(byteString, ScalarTypeAdapters.DEFAULT);
  }
  
  public Response<ConnectWithOidcMutation.Data> parse(BufferedSource source, ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    return SimpleOperationResponseParser.parse(source, this, scalarTypeAdapters);
  }
  
  /**
   * Copies the bytes into a fresh okio Buffer so the ByteString path can reuse the streaming
   * parser.
   */
  public Response<ConnectWithOidcMutation.Data> parse(ByteString byteString, ScalarTypeAdapters scalarTypeAdapters) throws IOException {
    Buffer buffer = new Buffer();
    return parse((BufferedSource)buffer.write(byteString), scalarTypeAdapters);
  }
  
  public OperationName name() {
    return OPERATION_NAME;
  }
  
  /**
   * Entry point for the fluent Builder; the required fields are enforced in build().
   */
  public static Builder builder() {
    return new Builder();
  }
  
  /**
   * Collects the inputs in any order; nothing is checked until build().
   */
  public static final class Builder {
    /**
     * Starts absent, so the variable is left out of the request unless one of the two
     * clientMutationId setters is called.
     */
    private Input<String> clientMutationId = Input.absent();
    private String distributionChannelId;
    private String redirectUri;
    private OidcCallbackParams callbackParams;
    private OidcCallbackChecks callbackChecks;

    Builder() {}
    
    /**
     * Input.fromNullable marks the value as defined even when it is null. For example,
     * clientMutationId(null) gives a defined Input with a null value, so valueMap gets a
     * clientMutationId entry of null and the marshaller writes an explicit null instead of
     * omitting the field.
     */
    public Builder clientMutationId(String clientMutationId) {
      this.clientMutationId = Input.fromNullable(clientMutationId);
      return this;
    }
    
    /**
     * Takes a ready-made Input, for example Input.absent() to undo an earlier setter; a null Input
     * is rejected at once rather than at build time.
     */
    public Builder clientMutationIdInput(Input<String> clientMutationId) {
      this.clientMutationId = (Input<String>) Utils.checkNotNull(clientMutationId, "clientMutationId == null");
      return this;
    }
    
    public Builder distributionChannelId(String distributionChannelId) {
      this.distributionChannelId = distributionChannelId;
      return this;
    }
    
    public Builder redirectUri(String redirectUri) {
      this.redirectUri = redirectUri;
      return this;
    }
    
    public Builder callbackParams(OidcCallbackParams callbackParams) {
      this.callbackParams = callbackParams;
      return this;
    }
    
    public Builder callbackChecks(OidcCallbackChecks callbackChecks) {
      this.callbackChecks = callbackChecks;
      return this;
    }
    
    /**
     * Throws for the first missing required field, checked in this order: distributionChannelId,
     * redirectUri, callbackParams, callbackChecks. clientMutationId needs no check here, because
     * neither of its setters can leave it null.
     */
    public ConnectWithOidcMutation build() {
      Utils.checkNotNull(this.distributionChannelId, "distributionChannelId == null");
      Utils.checkNotNull(this.redirectUri, "redirectUri == null");
      Utils.checkNotNull(this.callbackParams, "callbackParams == null");
      Utils.checkNotNull(this.callbackChecks, "callbackChecks == null");
      return new ConnectWithOidcMutation(this.clientMutationId, this.distributionChannelId, this.redirectUri, this.callbackParams, this.callbackChecks);
    }
  }
  
  /**
   * Holds the inputs in two forms: valueMap, for code that looks variables up by name, and
   * marshaller, which writes them into the JSON request body.
   */
  public static final class Variables extends Operation.Variables {
    private final Input<String> clientMutationId;
    
    private final String distributionChannelId;
    
    private final String redirectUri;
    
    private final OidcCallbackParams callbackParams;
    
    private final OidcCallbackChecks callbackChecks;
    
    /**
     * Insertion-ordered, so its entries follow the order in which the constructor adds them;
     * transient, so it is left out of Java serialization.
     */
    private final transient Map<String, Object> valueMap = new LinkedHashMap<>();
    
    Variables(Input<String> clientMutationId, String distributionChannelId, String redirectUri, OidcCallbackParams callbackParams, OidcCallbackChecks callbackChecks) {
      this.clientMutationId = clientMutationId;
      this.distributionChannelId = distributionChannelId;
      this.redirectUri = redirectUri;
      this.callbackParams = callbackParams;
      this.callbackChecks = callbackChecks;
      // An absent clientMutationId gets no map entry at all, while a defined one is stored even
      // when its value is null. For example, the default builder gives a four-entry map, and
      // clientMutationId("m1") gives five entries.
      if (clientMutationId.defined)
        this.valueMap.put("clientMutationId", clientMutationId.value); 
      this.valueMap.put("distributionChannelId", distributionChannelId);
      this.valueMap.put("redirectUri", redirectUri);
      this.valueMap.put("callbackParams", callbackParams);
      this.valueMap.put("callbackChecks", callbackChecks);
    }
    
    public Input<String> clientMutationId() {
      return this.clientMutationId;
    }
    
    public String distributionChannelId() {
      return this.distributionChannelId;
    }
    
    public String redirectUri() {
      return this.redirectUri;
    }
    
    public OidcCallbackParams callbackParams() {
      return this.callbackParams;
    }
    
    public OidcCallbackChecks callbackChecks() {
      return this.callbackChecks;
    }
    
    /**
     * Read-only view over the live map, so callers cannot add or remove variables through it.
     */
    public Map<String, Object> valueMap() {
      return Collections.unmodifiableMap(this.valueMap);
    }
    
    /**
     * Writes the same keys as valueMap, in the same order. The two nested input types write
     * themselves through their own marshallers, so a null callbackParams or callbackChecks would
     * throw here; the constructor checks keep them from being null.
     */
    public InputFieldMarshaller marshaller() {
      return new InputFieldMarshaller() {
          public void marshal(InputFieldWriter writer) throws IOException {
            // Uses the same defined test as the constructor, so an absent id is skipped in the
            // body just as it is in valueMap.
            if (ConnectWithOidcMutation.Variables.this.clientMutationId.defined)
              writer.writeString("clientMutationId", (String)ConnectWithOidcMutation.Variables.this.clientMutationId.value); 
            writer.writeString("distributionChannelId", ConnectWithOidcMutation.Variables.this.distributionChannelId);
            writer.writeString("redirectUri", ConnectWithOidcMutation.Variables.this.redirectUri);
            writer.writeObject("callbackParams", ConnectWithOidcMutation.Variables.this.callbackParams.marshaller());
            writer.writeObject("callbackChecks", ConnectWithOidcMutation.Variables.this.callbackChecks.marshaller());
          }
        };
    }
  }
  
  /**
   * Root of the response, holding the single connectWithOidc field.
   */
  public static class Data implements Operation.Data {
    /**
     * Describes the one root field: its response and field names, an input argument built from
     * five variable references (each a kind of Variable plus the variable name), and true marking
     * the field optional. Data.Mapper and the marshaller both use index 0.
     */
    static final ResponseField[] $responseFields = new ResponseField[] { ResponseField.forObject("connectWithOidc", "connectWithOidc", new UnmodifiableMapBuilder<String, Object>(1)
          .put("input", new UnmodifiableMapBuilder<String, Object>(5)
            .put("clientMutationId", new UnmodifiableMapBuilder<String, Object>(2)
              .put("kind", "Variable")
              .put("variableName", "clientMutationId")
              .build())
            .put("distributionChannelId", new UnmodifiableMapBuilder<String, Object>(2)
              .put("kind", "Variable")
              .put("variableName", "distributionChannelId")
              .build())
            .put("redirectUri", new UnmodifiableMapBuilder<String, Object>(2)
              .put("kind", "Variable")
              .put("variableName", "redirectUri")
              .build())
            .put("callbackParams", new UnmodifiableMapBuilder<String, Object>(2)
              .put("kind", "Variable")
              .put("variableName", "callbackParams")
              .build())
            .put("callbackChecks", new UnmodifiableMapBuilder<String, Object>(2)
              .put("kind", "Variable")
              .put("variableName", "callbackChecks")
              .build())
            .build())
          .build(), true, Collections.<ResponseField.Condition>emptyList()) };
    
    /**
     * May be null; the marshaller, toString, equals and hashCode each handle that case.
     */
    final ConnectWithOidcMutation.ConnectWithOidc connectWithOidc;
    
    /**
     * Lazily filled caches for toString and hashCode; volatile so other threads see a finished
     * value, and transient so they are left out of Java serialization.
     */
    private transient volatile String $toString;
    
    private transient volatile int $hashCode;
    
    /**
     * Written after $hashCode, so a thread that reads true also sees the stored hash. A race only
     * makes two threads compute the same value, because the field it hashes is final.
     */
    private transient volatile boolean $hashCodeMemoized;
    
    public Data(ConnectWithOidcMutation.ConnectWithOidc connectWithOidc) {
      this.connectWithOidc = connectWithOidc;
    }
    
    public ConnectWithOidcMutation.ConnectWithOidc connectWithOidc() {
      return this.connectWithOidc;
    }
    
    /**
     * Writes the root object back through the response writer, passing the nested marshaller, or
     * null when the field is null.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
          public void marshal(ResponseWriter writer) {
            writer.writeObject(ConnectWithOidcMutation.Data.$responseFields[0], (ConnectWithOidcMutation.Data.this.connectWithOidc != null) ? ConnectWithOidcMutation.Data.this.connectWithOidc.marshaller() : null);
          }
        };
    }
    
    /**
     * Built once and then cached; this works because the only field is final.
     */
    public String toString() {
      if (this.$toString == null)
        this.$toString = "Data{connectWithOidc=" + this.connectWithOidc + "}"; 
      return this.$toString;
    }
    
    /**
     * Two Data objects are equal when both fields are null or when the nested objects are equal.
     */
    public boolean equals(Object o) {
      if (o == this)
        return true; 
      if (o instanceof Data) {
        Data that = (Data)o;
        return (this.connectWithOidc == null) ? ((that.connectWithOidc == null)) : this.connectWithOidc.equals(that.connectWithOidc);
      } 
      return false;
    }
    
    /**
     * Starts at 1, multiplies by 1000003, then XORs in the field's hash. With a null field the
     * result is 1 * 1000003 ^ 0 = 1000003.
     */
    public int hashCode() {
      if (!this.$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= (this.connectWithOidc == null) ? 0 : this.connectWithOidc.hashCode();
        this.$hashCode = h;
        this.$hashCodeMemoized = true;
      } 
      return this.$hashCode;
    }
    
    /**
     * Holds one nested mapper, created together with this Mapper and reused for every read it
     * performs.
     */
    public static final class Mapper implements ResponseFieldMapper<ConnectWithOidcMutation.Data> {
      final ConnectWithOidcMutation.ConnectWithOidc.Mapper connectWithOidcFieldMapper = new ConnectWithOidcMutation.ConnectWithOidc.Mapper();
      
      public ConnectWithOidcMutation.Data map(ResponseReader reader) {
        // The object reader passes the nested response fields to ConnectWithOidc.Mapper, and its
        // result becomes the Data's only field.
        ConnectWithOidcMutation.ConnectWithOidc connectWithOidc = (ConnectWithOidcMutation.ConnectWithOidc)reader.readObject(ConnectWithOidcMutation.Data.$responseFields[0], new ResponseReader.ObjectReader<ConnectWithOidcMutation.ConnectWithOidc>() {
              public ConnectWithOidcMutation.ConnectWithOidc read(ResponseReader reader) {
                return ConnectWithOidcMutation.Data.Mapper.this.connectWithOidcFieldMapper.map(reader);
              }
            });
        return new ConnectWithOidcMutation.Data(connectWithOidc);
      }
    }
  }
  
  /**
   * Mutation payload: clientMutationId, two token strings, and the list of user errors.
   */
  public static class ConnectWithOidc {
    /**
     * Five fields, at indexes 0 to 4, in the order the mapper reads them and the marshaller writes
     * them. __typename and userErrors are marked non-optional; the other three are optional.
     */
    static final ResponseField[] $responseFields = new ResponseField[] { ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()), ResponseField.forString("clientMutationId", "clientMutationId", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forString("accessToken", "accessToken", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forString("refreshToken", "refreshToken", null, true, Collections.<ResponseField.Condition>emptyList()), ResponseField.forList("userErrors", "userErrors", null, false, Collections.<ResponseField.Condition>emptyList()) };
    
    final String __typename;
    
    final String clientMutationId;
    
    final String accessToken;
    
    final String refreshToken;
    
    final List<ConnectWithOidcMutation.UserError> userErrors;
    
    private transient volatile String $toString;
    
    private transient volatile int $hashCode;
    
    private transient volatile boolean $hashCodeMemoized;
    
    /**
     * Only __typename and userErrors must be non-null, matching their $responseFields entries; the
     * three strings may be null.
     */
    public ConnectWithOidc(String __typename, String clientMutationId, String accessToken, String refreshToken, List<ConnectWithOidcMutation.UserError> userErrors) {
      this.__typename = (String)Utils.checkNotNull(__typename, "__typename == null");
      this.clientMutationId = clientMutationId;
      this.accessToken = accessToken;
      this.refreshToken = refreshToken;
      this.userErrors = (List<ConnectWithOidcMutation.UserError>)Utils.checkNotNull(userErrors, "userErrors == null");
    }
    
    public String __typename() {
      return this.__typename;
    }
    
    public String clientMutationId() {
      return this.clientMutationId;
    }
    
    public String accessToken() {
      return this.accessToken;
    }
    
    public String refreshToken() {
      return this.refreshToken;
    }
    
    public List<ConnectWithOidcMutation.UserError> userErrors() {
      return this.userErrors;
    }
    
    /**
     * Writes the fields by the same indexes the mapper reads; each UserError writes itself through
     * its own marshaller.
     */
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
          public void marshal(ResponseWriter writer) {
            writer.writeString(ConnectWithOidcMutation.ConnectWithOidc.$responseFields[0], ConnectWithOidcMutation.ConnectWithOidc.this.__typename);
            writer.writeString(ConnectWithOidcMutation.ConnectWithOidc.$responseFields[1], ConnectWithOidcMutation.ConnectWithOidc.this.clientMutationId);
            writer.writeString(ConnectWithOidcMutation.ConnectWithOidc.$responseFields[2], ConnectWithOidcMutation.ConnectWithOidc.this.accessToken);
            writer.writeString(ConnectWithOidcMutation.ConnectWithOidc.$responseFields[3], ConnectWithOidcMutation.ConnectWithOidc.this.refreshToken);
            // The ListWriter walks the list and writes each error as a nested object.
            writer.writeList(ConnectWithOidcMutation.ConnectWithOidc.$responseFields[4], ConnectWithOidcMutation.ConnectWithOidc.this.userErrors, new ResponseWriter.ListWriter() {
                  public void write(List value, ResponseWriter.ListItemWriter listItemWriter) {
                    for (ConnectWithOidcMutation.UserError $item : (List<ConnectWithOidcMutation.UserError>) value)
                      listItemWriter.writeObject($item.marshaller()); 
                  }
                });
          }
        };
    }
    
    /**
     * Built once from all five fields and then cached.
     */
    public String toString() {
      if (this.$toString == null)
        this.$toString = "ConnectWithOidc{__typename=" + this.__typename + ", clientMutationId=" + this.clientMutationId + ", accessToken=" + this.accessToken + ", refreshToken=" + this.refreshToken + ", userErrors=" + this.userErrors + "}"; 
      return this.$toString;
    }
    
    public boolean equals(Object o) {
      if (o == this)
        return true; 
      if (o instanceof ConnectWithOidc) {
        ConnectWithOidc that = (ConnectWithOidc)o;
        // The nullable strings count as equal when both are null. __typename and userErrors are
        // compared directly, because the constructor forbids null for them.
        return (this.__typename.equals(that.__typename) && ((this.clientMutationId == null) ? ((that.clientMutationId == null)) : this.clientMutationId.equals(that.clientMutationId)) && ((this.accessToken == null) ? ((that.accessToken == null)) : this.accessToken.equals(that.accessToken)) && ((this.refreshToken == null) ? ((that.refreshToken == null)) : this.refreshToken.equals(that.refreshToken)) && this.userErrors.equals(that.userErrors));
      } 
      return false;
    }
    
    /**
     * Applies the same multiply-by-1000003-then-XOR step once per field, in field order, with 0
     * used for a null string. For example, after the first round the value is 1000003 ^
     * __typename.hashCode().
     */
    public int hashCode() {
      if (!this.$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= this.__typename.hashCode();
        h *= 1000003;
        h ^= (this.clientMutationId == null) ? 0 : this.clientMutationId.hashCode();
        h *= 1000003;
        h ^= (this.accessToken == null) ? 0 : this.accessToken.hashCode();
        h *= 1000003;
        h ^= (this.refreshToken == null) ? 0 : this.refreshToken.hashCode();
        h *= 1000003;
        h ^= this.userErrors.hashCode();
        this.$hashCode = h;
        this.$hashCodeMemoized = true;
      } 
      return this.$hashCode;
    }
    
    /**
     * Holds one UserError.Mapper, which is reused for every item of the userErrors list.
     */
    public static final class Mapper implements ResponseFieldMapper<ConnectWithOidcMutation.ConnectWithOidc> {
      final ConnectWithOidcMutation.UserError.Mapper userErrorFieldMapper = new ConnectWithOidcMutation.UserError.Mapper();
      
      /**
       * Reads the fields in $responseFields order and hands them to the constructor, so a missing
       * __typename or userErrors throws there.
       */
      public ConnectWithOidcMutation.ConnectWithOidc map(ResponseReader reader) {
        String __typename = reader.readString(ConnectWithOidcMutation.ConnectWithOidc.$responseFields[0]);
        String clientMutationId = reader.readString(ConnectWithOidcMutation.ConnectWithOidc.$responseFields[1]);
        String accessToken = reader.readString(ConnectWithOidcMutation.ConnectWithOidc.$responseFields[2]);
        String refreshToken = reader.readString(ConnectWithOidcMutation.ConnectWithOidc.$responseFields[3]);
        // Each list item is read as an object and passed to the shared userErrorFieldMapper.
        List<ConnectWithOidcMutation.UserError> userErrors = reader.readList(ConnectWithOidcMutation.ConnectWithOidc.$responseFields[4], new ResponseReader.ListReader<ConnectWithOidcMutation.UserError>() {
              public ConnectWithOidcMutation.UserError read(ResponseReader.ListItemReader listItemReader) {
                return (ConnectWithOidcMutation.UserError)listItemReader.readObject(new ResponseReader.ObjectReader<ConnectWithOidcMutation.UserError>() {
                      public ConnectWithOidcMutation.UserError read(ResponseReader reader) {
                        return ConnectWithOidcMutation.ConnectWithOidc.Mapper.this.userErrorFieldMapper.map(reader);
                      }
                    });
              }
            });
        return new ConnectWithOidcMutation.ConnectWithOidc(__typename, clientMutationId, accessToken, refreshToken, userErrors);
      }
    }
  }
  
  /**
   * One error entry, made of a code, a message and an optional path.
   */
  public static class UserError {
    /**
     * Four fields by index. code travels as a string and is held as a LoginErrorCode, and path is
     * the only optional field.
     */
    static final ResponseField[] $responseFields = new ResponseField[] { ResponseField.forString("__typename", "__typename", null, false, Collections.<ResponseField.Condition>emptyList()), ResponseField.forString("code", "code", null, false, Collections.<ResponseField.Condition>emptyList()), ResponseField.forString("message", "message", null, false, Collections.<ResponseField.Condition>emptyList()), ResponseField.forList("path", "path", null, true, Collections.<ResponseField.Condition>emptyList()) };
    
    final String __typename;
    
    final LoginErrorCode code;
    
    final String message;
    
    final List<String> path;
    
    private transient volatile String $toString;
    
    private transient volatile int $hashCode;
    
    private transient volatile boolean $hashCodeMemoized;
    
    /**
     * code and message must be present; path may be null.
     */
    public UserError(String __typename, LoginErrorCode code, String message, List<String> path) {
      this.__typename = (String)Utils.checkNotNull(__typename, "__typename == null");
      this.code = (LoginErrorCode)Utils.checkNotNull(code, "code == null");
      this.message = (String)Utils.checkNotNull(message, "message == null");
      this.path = path;
    }
    
    public String __typename() {
      return this.__typename;
    }
    
    public LoginErrorCode code() {
      return this.code;
    }
    
    public String message() {
      return this.message;
    }
    
    public List<String> path() {
      return this.path;
    }
    
    public ResponseFieldMarshaller marshaller() {
      return new ResponseFieldMarshaller() {
          public void marshal(ResponseWriter writer) {
            writer.writeString(ConnectWithOidcMutation.UserError.$responseFields[0], ConnectWithOidcMutation.UserError.this.__typename);
            // Converts the enum back to its raw string, which is the form the mapper reads.
            writer.writeString(ConnectWithOidcMutation.UserError.$responseFields[1], ConnectWithOidcMutation.UserError.this.code.rawValue());
            writer.writeString(ConnectWithOidcMutation.UserError.$responseFields[2], ConnectWithOidcMutation.UserError.this.message);
            // Writes each path element as a plain string.
            writer.writeList(ConnectWithOidcMutation.UserError.$responseFields[3], ConnectWithOidcMutation.UserError.this.path, new ResponseWriter.ListWriter() {
                  public void write(List value, ResponseWriter.ListItemWriter listItemWriter) {
                    for (String $item : (List<String>) value)
                      listItemWriter.writeString($item); 
                  }
                });
          }
        };
    }
    
    public String toString() {
      if (this.$toString == null)
        this.$toString = "UserError{__typename=" + this.__typename + ", code=" + this.code + ", message=" + this.message + ", path=" + this.path + "}"; 
      return this.$toString;
    }
    
    /**
     * path is the only nullable field, so it alone gets a null-safe comparison.
     */
    public boolean equals(Object o) {
      if (o == this)
        return true; 
      if (o instanceof UserError) {
        UserError that = (UserError)o;
        return (this.__typename.equals(that.__typename) && this.code.equals(that.code) && this.message.equals(that.message) && ((this.path == null) ? ((that.path == null)) : this.path.equals(that.path)));
      } 
      return false;
    }
    
    /**
     * Four rounds of multiply-by-1000003 then XOR, one per field; a null path adds 0 in the last
     * round.
     */
    public int hashCode() {
      if (!this.$hashCodeMemoized) {
        int h = 1;
        h *= 1000003;
        h ^= this.__typename.hashCode();
        h *= 1000003;
        h ^= this.code.hashCode();
        h *= 1000003;
        h ^= this.message.hashCode();
        h *= 1000003;
        h ^= (this.path == null) ? 0 : this.path.hashCode();
        this.$hashCode = h;
        this.$hashCodeMemoized = true;
      } 
      return this.$hashCode;
    }
    
    public static final class Mapper implements ResponseFieldMapper<ConnectWithOidcMutation.UserError> {
      /**
       * Reads the fields in index order and converts the code string through
       * LoginErrorCode.safeValueOf.
       */
      public ConnectWithOidcMutation.UserError map(ResponseReader reader) {
        String __typename = reader.readString(ConnectWithOidcMutation.UserError.$responseFields[0]);
        String codeStr = reader.readString(ConnectWithOidcMutation.UserError.$responseFields[1]);
        // A null code string gives a null code, which the constructor then rejects, so an error
        // entry without a code cannot be built.
        LoginErrorCode code = (codeStr != null) ? LoginErrorCode.safeValueOf(codeStr) : null;
        String message = reader.readString(ConnectWithOidcMutation.UserError.$responseFields[2]);
        // Each path item is read as a string.
        List<String> path = reader.readList(ConnectWithOidcMutation.UserError.$responseFields[3], new ResponseReader.ListReader<String>() {
              public String read(ResponseReader.ListItemReader listItemReader) {
                return listItemReader.readString();
              }
            });
        return new ConnectWithOidcMutation.UserError(__typename, code, message, path);
      }
    }
  }
}
