-- Derby testDB tables that TestPlanillaPDFConsumer fills (jdbc:derby://localhost:6755/testDB, user app).
-- The primary key keeps one version row per template version: a repeated version insert fails and is skipped.
CREATE TABLE PLANILLA_ISAPRE_VERSION (
    idVersion INTEGER NOT NULL PRIMARY KEY,
    idPublisher INTEGER NOT NULL,
    foc BLOB,
    fmc BLOB
);
CREATE TABLE PLANILLA_ISAPRE_DOCUMENT (
    FechaProceso INTEGER,
    Holding INTEGER,
    RutEmpresa INTEGER,
    RazonSocial VARCHAR(60),
    Convenio INTEGER,
    TipoProceso VARCHAR(10),
    Sucursal VARCHAR(10),
    NombreIsapre VARCHAR(30),
    FolioPlanilla VARCHAR(20),
    idPublication INTEGER NOT NULL,
    idVersion INTEGER NOT NULL,
    voc BLOB,
    vmc BLOB
);
