package cl.solnoria.cp.client.model;

/**
 * Campo de una linea de nomina. La definicion por tipo de proceso trae nombre y obligatoriedad;
 * el mapeo de un grupo de convenios trae posicion (desde 1) y largo. valor guarda el texto leido
 * de la linea en curso.
 */
public class Concepto {

	private int id;
	private char tipoProceso;
	private int obligatorio;
	private String nombre;
	private int posicion;
	private int largo;
	private String valor = "";

	public Concepto(int id, char tipoProceso, int obligatorio, String nombre) {
		this.id = id;
		this.tipoProceso = tipoProceso;
		this.obligatorio = obligatorio;
		this.nombre = nombre;
	}

	public Concepto(int id, int posicion, int largo) {
		this.id = id;
		this.posicion = posicion;
		this.largo = largo;
	}

	public int getId() {
		return id;
	}

	public int isObligatorio() {
		return obligatorio;
	}

	public String getNombre() {
		return nombre;
	}

	public int getPosicion() {
		return posicion;
	}

	public int getLargo() {
		return largo;
	}

	public String getValor() {
		return valor;
	}

	public void setValor(String valor) {
		this.valor = valor;
	}
}
