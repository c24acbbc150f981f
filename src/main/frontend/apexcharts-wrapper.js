// Custom element for the ApexCharts Vaadin component (stubs/com/github/appreciated/apexcharts/ApexCharts.java):
// renders `new ApexCharts(this, options)` from the JSON string in its `options` property.
import ApexCharts from 'apexcharts';

class ApexChartsWrapper extends HTMLElement {
    constructor() {
        super();
        this._options = null;
        this._chart = null;
    }

    set options(value) {
        this._options = value;
        this._render();
    }

    get options() {
        return this._options;
    }

    connectedCallback() {
        this.style.display = this.style.display || 'block';
        this._render();
    }

    disconnectedCallback() {
        if (this._chart) {
            this._chart.destroy();
            this._chart = null;
        }
    }

    _render() {
        if (!this.isConnected || !this._options) {
            return;
        }
        const options = JSON.parse(this._options);
        // A tooltip formatter arrives as the source of a function.
        if (options.tooltip && options.tooltip.y && typeof options.tooltip.y.formatter === 'string') {
            options.tooltip.y.formatter = new Function('return (' + options.tooltip.y.formatter + ')')();
        }
        if (this._chart) {
            this._chart.updateOptions(options);
        } else {
            this._chart = new ApexCharts(this, options);
            this._chart.render();
        }
    }
}

if (!customElements.get('apex-charts-wrapper')) {
    customElements.define('apex-charts-wrapper', ApexChartsWrapper);
}
