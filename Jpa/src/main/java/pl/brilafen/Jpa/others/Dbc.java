/*
 * Maps the DBC table and exposes only the deployment date. The id has no generator annotation, so
 * JPA never assigns it; DBUtil inserts the single seed row with just its name.
 */
package pl.brilafen.Jpa.others;

import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Wiersz bazy danych; wiersz 1 zapisuje datę instalacji.
 */
@Entity
@Table(name = "DBC", catalog = "", schema = "PUBLIC")
public class Dbc {

    @Id
    @Basic(optional = false)
    @Column(name = "ID")
    private Integer id;

    @Basic(optional = false)
    @Column(name = "DBCNAME", nullable = false)
    private String dbcname;

    /**
     * Nullable, so getDeploydate returns null when the column is empty.
     */
    @Column(name = "DEPLOYDATE")
    @Temporal(TemporalType.TIMESTAMP)
    private Date deploydate;

    public Date getDeploydate() {
        return deploydate;
    }
}
