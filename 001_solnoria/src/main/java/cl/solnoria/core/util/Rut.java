package cl.solnoria.core.util;

import java.io.Serializable;

/**
 * Rol Unico Tributario: numero y digito verificador (modulo 11). Se construye desde
 * "12345678-5", "12.345.678-5" o solo el numero "12345678", en cuyo caso el digito se calcula.
 */
public class Rut implements Serializable {

	private static final long serialVersionUID = 3306225711204390475L;

	private int number;
	private char dv;

	/**
	 * @throws NumberFormatException si el numero no es numerico
	 * @throws IllegalArgumentException si el digito verificador no corresponde al numero
	 */
	public Rut(String rut) {
		String s = rut.trim().replaceAll("\\.", "");
		int index = s.indexOf('-');
		this.number = Integer.parseInt(index == -1 ? s : s.substring(0, index));
		this.dv = calculaDV(this.number);
		if (index != -1 && !s.substring(index + 1).equalsIgnoreCase(String.valueOf(this.dv))) {
			throw new IllegalArgumentException("Digito verificador invalido: " + rut);
		}
	}

	/**
	 * Pesos 2,3,4,5,6,7 desde la derecha; 11 - (suma % 11) da el digito, 10 es 'K' y 11 es '0'.
	 */
	private static char calculaDV(int numero) {
		int suma = 0;
		int peso = 2;
		for (int n = numero; n > 0; n /= 10) {
			suma += (n % 10) * peso;
			peso = peso == 7 ? 2 : peso + 1;
		}
		int resto = 11 - suma % 11;
		return resto == 11 ? '0' : resto == 10 ? 'K' : (char) ('0' + resto);
	}

	public int getNumber() {
		return number;
	}

	public char getDV() {
		return dv;
	}

	public boolean equals(Object o) {
		return (o instanceof Rut) && ((Rut) o).number == this.number;
	}

	public int hashCode() {
		return number;
	}

	public String toString() {
		return new StringBuffer(Padder.padSeparators(number)).append('-').append(dv).toString();
	}
}
