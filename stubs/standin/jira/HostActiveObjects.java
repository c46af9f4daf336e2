/*
 * Stand-in for Jira's Active Objects service: the real Active Objects library (net.java.ao) on H2,
 * with the Atlassian name converters, so tables and columns are named as in Jira.
 */
package standin.jira;

import com.atlassian.activeobjects.external.ActiveObjects;

import java.lang.reflect.Proxy;
import java.sql.SQLException;

import javax.sql.DataSource;

import net.java.ao.DBParam;
import net.java.ao.DefaultSchemaConfiguration;
import net.java.ao.DisposableDataSource;
import net.java.ao.EntityManager;
import net.java.ao.EntityManagerConfiguration;
import net.java.ao.Query;
import net.java.ao.RawEntity;
import net.java.ao.SchemaConfiguration;
import net.java.ao.atlassian.AtlassianFieldNameConverter;
import net.java.ao.atlassian.AtlassianIndexNameConverter;
import net.java.ao.atlassian.AtlassianSequenceNameConverter;
import net.java.ao.atlassian.AtlassianTableNameConverter;
import net.java.ao.atlassian.AtlassianTriggerNameConverter;
import net.java.ao.atlassian.AtlassianUniqueNameConverter;
import net.java.ao.db.H2DatabaseProvider;
import net.java.ao.schema.FieldNameConverter;
import net.java.ao.schema.IndexNameConverter;
import net.java.ao.schema.NameConverters;
import net.java.ao.schema.SequenceNameConverter;
import net.java.ao.schema.TableNameConverter;
import net.java.ao.schema.TriggerNameConverter;
import net.java.ao.schema.UniqueNameConverter;
import net.java.ao.schema.info.EntityInfoResolverFactory;
import net.java.ao.schema.info.SimpleEntityInfoResolverFactory;

import org.h2.jdbcx.JdbcDataSource;

public class HostActiveObjects implements ActiveObjects {

    private final EntityManager entityManager;

    /**
     * @param jdbcUrl an H2 URL, a file database for the start or an in-memory one for tests
     * @param tablePrefix the plugin's table prefix, such as AO_21C4F1
     */
    public HostActiveObjects(String jdbcUrl, String tablePrefix) {
        JdbcDataSource h2 = new JdbcDataSource();
        h2.setURL(jdbcUrl);
        h2.setUser("sa");
        h2.setPassword("");
        DisposableDataSource dataSource = (DisposableDataSource) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{DisposableDataSource.class},
                (proxy, method, args) -> method.getDeclaringClass().isAssignableFrom(DataSource.class)
                        ? method.invoke(h2, args) : null);
        NameConverters nameConverters = new NameConverters() {
            private final TableNameConverter tables = new AtlassianTableNameConverter(name -> tablePrefix + "_" + name);
            private final FieldNameConverter fields = new AtlassianFieldNameConverter();
            private final SequenceNameConverter sequences = new AtlassianSequenceNameConverter();
            private final TriggerNameConverter triggers = new AtlassianTriggerNameConverter();
            private final IndexNameConverter indexes = new AtlassianIndexNameConverter();
            private final UniqueNameConverter uniques = new AtlassianUniqueNameConverter();

            public TableNameConverter getTableNameConverter() { return tables; }
            public FieldNameConverter getFieldNameConverter() { return fields; }
            public SequenceNameConverter getSequenceNameConverter() { return sequences; }
            public TriggerNameConverter getTriggerNameConverter() { return triggers; }
            public IndexNameConverter getIndexNameConverter() { return indexes; }
            public UniqueNameConverter getUniqueNameConverter() { return uniques; }
        };
        this.entityManager = new EntityManager(new H2DatabaseProvider(dataSource), new EntityManagerConfiguration() {
            public boolean useWeakCache() { return false; }
            public NameConverters getNameConverters() { return nameConverters; }
            public SchemaConfiguration getSchemaConfiguration() { return new DefaultSchemaConfiguration(); }
            public EntityInfoResolverFactory getEntityInfoResolverFactory() { return new SimpleEntityInfoResolverFactory(); }
        });
    }

    /** Creates or updates the tables of the plugin's entities, as Jira does for its ao module. */
    @SafeVarargs
    public final void migrate(Class<? extends RawEntity<?>>... entities) {
        run(() -> { entityManager.migrate(entities); return null; });
    }

    @Override
    public <T extends RawEntity<K>, K> T[] find(Class<T> type) {
        return run(() -> entityManager.find(type));
    }

    @Override
    public <T extends RawEntity<K>, K> T[] find(Class<T> type, Query query) {
        return run(() -> entityManager.find(type, query));
    }

    @Override
    public <T extends RawEntity<K>, K> T create(Class<T> type, DBParam... params) {
        return run(() -> entityManager.create(type, params));
    }

    @Override
    public void delete(RawEntity<?>... entities) {
        run(() -> { entityManager.delete(entities); return null; });
    }

    private interface SqlCall<T> {
        T call() throws SQLException;
    }

    private static <T> T run(SqlCall<T> call) {
        try {
            return call.call();
        } catch (SQLException e) {
            // SQL failures leave this stub as IllegalStateException, whereas Jira's Active Objects
            // service wraps them in its own unchecked ActiveObjectsException.
            throw new IllegalStateException(e);
        }
    }
}
