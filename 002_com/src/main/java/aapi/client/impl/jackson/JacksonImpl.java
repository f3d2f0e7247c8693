/*
 * Sets up one shared Jackson ObjectMapper and JsonFactory for the client, and exposes a single
 * EntityParser and a way to build TokenReaders over input streams. The mapper writes fields only,
 * with getters and setters ignored, and leaves out null fields. Its module makes IO.CanSerialize
 * values write themselves, and it writes "$experiments" properties without a wrapper, straight
 * into the enclosing object. Both of these paths wrap Jackson's JsonGenerator in a
 * JacksonTokenWriter. Static fields start in declaration order, so API_MODULE must come before
 * OBJECT_MAPPER, and OBJECT_MAPPER before JSON_FACTORY.
 */
package aapi.client.impl.jackson;

import aapi.client.core.EntityParser;
import aapi.client.core.types.Experiments;
import aapi.client.io.IO;
import aapi.client.io.ParsingContext;
import aapi.client.io.TokenReader;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.BeanDescription;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationConfig;
import com.fasterxml.jackson.databind.SerializerProvider;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.ser.BeanPropertyWriter;
import com.fasterxml.jackson.databind.ser.BeanSerializerModifier;
import com.fasterxml.jackson.databind.ser.std.StdSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.List;
import java.util.stream.Collectors;

public final class JacksonImpl
{
   /**
    * Any IO.CanSerialize value writes itself through its own $writeTo. Any bean property named
    * "$experiments" gets a writer that emits its contents unwrapped.
    */
   private static final SimpleModule API_MODULE =
      new SimpleModule().addSerializer(IO.CanSerialize.class, new CustomSerializer<>( IO.CanSerialize.class ))
                        .setSerializerModifier( new BeanSerializerModifier()
                        {
                           // Jackson calls this when it builds a bean serializer. It replaces only
                           // writers whose name is exactly "$experiments" and keeps every other
                           // writer as it is, in the same order.
                           @Override
                           public List<BeanPropertyWriter> changeProperties(SerializationConfig config, BeanDescription beanDesc,
                                                                            List<BeanPropertyWriter> propertyWriters)
                           {
                              return propertyWriters.stream().map( writer ->
                                                                   {
                                                                      if ("$experiments".equals( writer.getName() ))
                                                                      {
                                                                         return new ExperimentsBeanPropertyWriter( writer );
                                                                      }
                                                                      else
                                                                      {
                                                                         return writer;
                                                                      }
                                                                   }).collect( Collectors.toList() );
                           }
                        } );

   /**
    * The FIELD rule is applied after the ALL rule, so it overrides it for fields only. Every field
    * of any access level is serialized, and getters are not used.
    */
   public static final ObjectMapper OBJECT_MAPPER =
      new ObjectMapper().setSerializationInclusion( JsonInclude.Include.NON_NULL )
                        .setVisibility( PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE )
                        .setVisibility( PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY )
                        .registerModule( API_MODULE );

   /**
    * The mapper is passed in as the codec, so parsers and generators made by this factory can bind
    * objects through OBJECT_MAPPER.
    */
   public static final JsonFactory JSON_FACTORY = new JsonFactory( OBJECT_MAPPER );

   private static final EntityParser INSTANCE = new JacksonEntityParser();

   public static EntityParser entityParser()
   {
      return INSTANCE;
   }

   public static TokenReader createTokenReader( InputStream inputStream, ParsingContext parsingContext )
   throws IOException
   {
      JsonParser jsonParser = JSON_FACTORY.createParser( inputStream );
      // The returned reader reads from the caller's stream through this parser.
      return new JacksonTokenReader( jsonParser, parsingContext );
   }

   private JacksonImpl()
   {
      // no instances
   }

   private static final class ExperimentsBeanPropertyWriter
      extends BeanPropertyWriter
   {
      private ExperimentsBeanPropertyWriter(BeanPropertyWriter base)
      {
         super( base );
      }

      @Override
      public void serializeAsField(Object bean, final JsonGenerator gen, SerializerProvider prov)
      throws Exception
      {
         // This writes no field name of its own, so the Experiments entries land directly in the
         // surrounding JSON object. When the value is null, nothing is written for the property.
         final JacksonTokenWriter writer = new JacksonTokenWriter( gen );
         Experiments experiments = experiments( bean );
         if (experiments != null)
         {
            experiments.writeUnwrapped( writer );
         }
      }

      private Experiments experiments(Object bean)
      throws Exception
      {
         Method method = _accessorMethod;
         // Reads through the getter when Jackson bound one, and otherwise reads the field
         // directly. The cast throws ClassCastException if the property does not hold an
         // Experiments.
         return (Experiments)(method == null ? _field.get( bean ) :
                              method.invoke( bean, (Object[])null ));
      }
   }

   private static final class CustomSerializer<T extends IO.CanSerialize>
      extends StdSerializer<T>
   {
      protected CustomSerializer(Class<T> clazz)
      {
         super( clazz );
      }

      @Override
      public void serialize(T value, JsonGenerator jgen, SerializerProvider provider)
      throws IOException
      {
         // The value decides its whole JSON form; whatever $writeTo emits goes to the generator's
         // current position.
         value.$writeTo( new JacksonTokenWriter( jgen ) );
      }
   }
}
