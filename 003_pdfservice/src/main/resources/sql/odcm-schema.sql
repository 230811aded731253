-- ODCM store (stood in for by a JDBC database): per published document type a <docType>_VERSION
-- table (the template's fixed objects and xref) and a <docType>_DOCUMENT table (the index columns
-- in docIndex() order, then the publication, the version and the variable objects and metadata).
-- The columns of each type are named in /etc/pdfservice/odcm/<docType>.properties.

CREATE TABLE PLANILLA_AFP_VERSION (idVersion INTEGER NOT NULL PRIMARY KEY, idPublisher INTEGER NOT NULL, foc BLOB, fmc BLOB);
CREATE TABLE PLANILLA_AFP_DOCUMENT (FechaProceso INTEGER, Holding INTEGER, RutEmpresa INTEGER, RazonSocial VARCHAR(60), Convenio INTEGER, TipoProceso VARCHAR(2), Sucursal VARCHAR(10), NombreAfp VARCHAR(30), FolioPlanilla VARCHAR(20),
  idPublication INTEGER NOT NULL, idVersion INTEGER NOT NULL, voc BLOB, vmc BLOB);

CREATE TABLE PLANILLA_AFP_DNP_VERSION (idVersion INTEGER NOT NULL PRIMARY KEY, idPublisher INTEGER NOT NULL, foc BLOB, fmc BLOB);
CREATE TABLE PLANILLA_AFP_DNP_DOCUMENT (FechaProceso INTEGER, Holding INTEGER, RutEmpresa INTEGER, RazonSocial VARCHAR(60), Convenio INTEGER, TipoProceso VARCHAR(2), Sucursal VARCHAR(10), NombreAfp VARCHAR(30), FolioPlanilla VARCHAR(20),
  idPublication INTEGER NOT NULL, idVersion INTEGER NOT NULL, voc BLOB, vmc BLOB);

CREATE TABLE PLANILLA_APV_VERSION (idVersion INTEGER NOT NULL PRIMARY KEY, idPublisher INTEGER NOT NULL, foc BLOB, fmc BLOB);
CREATE TABLE PLANILLA_APV_DOCUMENT (FechaProceso INTEGER, Holding INTEGER, RutEmpresa INTEGER, RazonSocial VARCHAR(60), Convenio INTEGER, TipoProceso VARCHAR(2), Sucursal VARCHAR(10), NombreApv VARCHAR(30), FolioPlanilla VARCHAR(20),
  idPublication INTEGER NOT NULL, idVersion INTEGER NOT NULL, voc BLOB, vmc BLOB);

CREATE TABLE PLANILLA_CCAF_VERSION (idVersion INTEGER NOT NULL PRIMARY KEY, idPublisher INTEGER NOT NULL, foc BLOB, fmc BLOB);
CREATE TABLE PLANILLA_CCAF_DOCUMENT (FechaProceso INTEGER, Holding INTEGER, RutEmpresa INTEGER, RazonSocial VARCHAR(60), Convenio INTEGER, TipoProceso VARCHAR(2), Sucursal VARCHAR(10), NombreCcaf VARCHAR(30), FolioPlanilla VARCHAR(20),
  idPublication INTEGER NOT NULL, idVersion INTEGER NOT NULL, voc BLOB, vmc BLOB);

CREATE TABLE PLANILLA_ISAPRE_VERSION (idVersion INTEGER NOT NULL PRIMARY KEY, idPublisher INTEGER NOT NULL, foc BLOB, fmc BLOB);
CREATE TABLE PLANILLA_ISAPRE_DOCUMENT (FechaProceso INTEGER, Holding INTEGER, RutEmpresa INTEGER, RazonSocial VARCHAR(60), Convenio INTEGER, TipoProceso VARCHAR(2), Sucursal VARCHAR(10), NombreIsapre VARCHAR(30), FolioPlanilla VARCHAR(20),
  idPublication INTEGER NOT NULL, idVersion INTEGER NOT NULL, voc BLOB, vmc BLOB);

CREATE TABLE PLANILLA_MUTUAL_VERSION (idVersion INTEGER NOT NULL PRIMARY KEY, idPublisher INTEGER NOT NULL, foc BLOB, fmc BLOB);
CREATE TABLE PLANILLA_MUTUAL_DOCUMENT (FechaProceso INTEGER, Holding INTEGER, RutEmpresa INTEGER, RazonSocial VARCHAR(60), Convenio INTEGER, TipoProceso VARCHAR(2), Sucursal VARCHAR(10), NombreMutual VARCHAR(30), FolioPlanilla VARCHAR(20),
  idPublication INTEGER NOT NULL, idVersion INTEGER NOT NULL, voc BLOB, vmc BLOB);

CREATE TABLE PLANILLA_TP_VERSION (idVersion INTEGER NOT NULL PRIMARY KEY, idPublisher INTEGER NOT NULL, foc BLOB, fmc BLOB);
CREATE TABLE PLANILLA_TP_DOCUMENT (FechaProceso INTEGER, Holding INTEGER, RutEmpresa INTEGER, RazonSocial VARCHAR(60), Convenio INTEGER, TipoProceso VARCHAR(2), Sucursal VARCHAR(10), NombreTp VARCHAR(30), FolioPlanilla VARCHAR(20),
  idPublication INTEGER NOT NULL, idVersion INTEGER NOT NULL, voc BLOB, vmc BLOB);

CREATE TABLE PLANILLA_INP_VERSION (idVersion INTEGER NOT NULL PRIMARY KEY, idPublisher INTEGER NOT NULL, foc BLOB, fmc BLOB);
CREATE TABLE PLANILLA_INP_DOCUMENT (FechaProceso INTEGER, Holding INTEGER, RutEmpresa INTEGER, RazonSocial VARCHAR(60), Convenio INTEGER, TipoProceso VARCHAR(2), Sucursal VARCHAR(10), NumeroSerie VARCHAR(10), FolioPlanilla VARCHAR(10),
  idPublication INTEGER NOT NULL, idVersion INTEGER NOT NULL, voc BLOB, vmc BLOB);

CREATE TABLE CERTIFICADO_COTIZACIONES_VERSION (idVersion INTEGER NOT NULL PRIMARY KEY, idPublisher INTEGER NOT NULL, foc BLOB, fmc BLOB);
CREATE TABLE CERTIFICADO_COTIZACIONES_DOCUMENT (RutEmpresa INTEGER, RutTrabajador INTEGER, TipoCertificado CHAR(1), NombreTrabajador VARCHAR(40), Convenio INTEGER, Sucursal VARCHAR(10), Holding INTEGER, Periodo INTEGER,
  idPublication INTEGER NOT NULL, idVersion INTEGER NOT NULL, voc BLOB, vmc BLOB);

CREATE TABLE COMPROBANTE_COTIZACIONES_VERSION (idVersion INTEGER NOT NULL PRIMARY KEY, idPublisher INTEGER NOT NULL, foc BLOB, fmc BLOB);
CREATE TABLE COMPROBANTE_COTIZACIONES_DOCUMENT (FechaProceso INTEGER, Holding INTEGER, RutEmpresa INTEGER, RazonSocial VARCHAR(60), Convenio INTEGER, TipoProceso CHAR(1), NumeroComprobante VARCHAR(12),
  idPublication INTEGER NOT NULL, idVersion INTEGER NOT NULL, voc BLOB, vmc BLOB);

CREATE TABLE INFORME_COTIZACIONES_VERSION (idVersion INTEGER NOT NULL PRIMARY KEY, idPublisher INTEGER NOT NULL, foc BLOB, fmc BLOB);
CREATE TABLE INFORME_COTIZACIONES_DOCUMENT (Periodo INTEGER, RutEmpresa INTEGER, RutTrabajador INTEGER, TipoInforme CHAR(1), NombreTrabajador VARCHAR(40), Convenio INTEGER, Sucursal VARCHAR(10), Holding INTEGER,
  idPublication INTEGER NOT NULL, idVersion INTEGER NOT NULL, voc BLOB, vmc BLOB);
